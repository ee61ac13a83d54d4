/*
 * Drives WebActivity through ShadowWebView, which loads nothing and keeps no history of its own,
 * so the test pushes history entries and fires the page callbacks itself. It covers loading the
 * url extra, links kept inside the view, the title shown after the load, other schemes handed to
 * the system, the location prompt answered through a dialog, back walking the history, and
 * addresses that close the screen at once.
 */
package com.renvitec.app;

import static com.renvitec.app.SettingsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTestBase {

    @Test
    public void loadsTheAddressShowsTheTitleAndBackWalksTheHistory() {
        String register = server.url() + "/m/register", forgot = server.url() + "/m/forgot-password";
        WebActivity web = open(register);
        assertFalse(web.isFinishing());
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(register, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(register);

        // a link in the page: the title follows once the load reports 100%
        shadow.performSuccessfulPageLoadClientCallbacks();
        WebViewClient client = shadow.getWebViewClient();
        // true means the activity took the link and loaded it into the view itself, which the last
        // loaded URL then confirms.
        assertTrue(client.shouldOverrideUrlLoading(view, forgot));
        shadow.pushEntryToHistory(forgot);
        assertEquals(forgot, shadow.getLastLoadedUrl());
        // The title stays empty until the main looper runs the progress update that the load
        // posted.
        assertEquals("", text(web, R.id.titles));
        ShadowLooper.idleMainLooper();
        assertEquals(view.getTitle(), text(web, R.id.titles));

        // another scheme goes to the system
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/chat"));
        Intent system = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("weixin://dl/chat", system.getDataString());

        // a page that asks for the location gets it only when the user allows it
        List<Boolean> answers = new ArrayList<>();
        // The prompt opens a dialog and answers nothing yet; cancel answers false and OK answers
        // true, recorded in that order.
        shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt(server.url(), (origin, allow, retain) -> answers.add(allow));
        assertTrue(answers.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.diaglog_button_cancel).performClick();
        shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt(server.url(), (origin, allow, retain) -> answers.add(allow));
        ShadowDialog.getLatestDialog().findViewById(R.id.diaglog_button_ok).performClick();
        assertEquals(List.of(false, true), answers);

        // The first back steps one entry back in the view, so the title is the register page's
        // again and the screen stays; the second finds no history left and finishes it.
        back(web);
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(register, view.getTitle());
        assertFalse(web.isFinishing());
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void otherAddressesCloseIt() {
        // A file address and a missing url both make the screen finish during setup.
        assertTrue(open("file:///sdcard/a.html").isFinishing());
        assertTrue(open(null).isFinishing());
    }

    private static WebActivity open(String url) {
        return Robolectric.buildActivity(WebActivity.class,
                new Intent(App.context, WebActivity.class).putExtra("url", url)).setup().get();
    }

    private static void back(WebActivity web) {
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
