/*
 * Checks the login screen against the test server. A right login stores a three-part token and
 * opens Home, and the stored refresh token later lets a screen's call go through after the access
 * token is refused. Each kind of refusal shows the server's message, clears the code box and loads
 * a new captcha. An unreachable server shows the network message. The register and forgot-password
 * buttons open server pages in WebActivity. openLogin runs before each test and waits for the
 * first captcha image. The tests compare Drawable objects and latest dialogs before and after each
 * step to tell when a new answer has arrived.
 */
package com.renvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitec.app.HTTP_API.ServerInfo;
import com.renvitec.app.Utility.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginActivityTest extends AppTestBase {
    private LoginActivity login;
    private ImageView captcha;

    @Before
    public void openLogin() throws Exception {
        // The captcha image arrives asynchronously, so each test starts only after it is shown.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        captcha = login.findViewById(R.id.imageViewCodeID);
        waitFor(() -> captcha.getDrawable() != null);
    }

    @Test
    public void rightLoginStoresTokenChecksUserAndOpensHome() throws Exception {
        server.addUser("alice", "secret1");
        // a tap loads a new captcha in the same session; the new code is the one that counts
        Drawable shown = captcha.getDrawable();
        captcha.performClick();
        waitFor(() -> captcha.getDrawable() != shown);
        assertNotNull(captcha.getDrawable());

        submit("alice", "secret1", server.lastCaptchaCode());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alice", Config.getUsername());
        // The stored token has three dot-separated parts, as LaunchTest requires to skip login.
        assertEquals(3, Config.getToken().split("\\.").length);
        assertEquals(Config.getToken(), App.userFrom.token);
        assertEquals("alice", App.userFrom.username);
        assertNull(ShadowDialog.getLatestDialog());
        // Checks that no log line contains the token's first 20 characters.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg.contains(Config.getToken().substring(0, 20)));

        // the login keeps the refresh token: once the server refuses the access token, a screen's
        // v1 call is refreshed and shows the server's data
        server.setMemberLevel("alice", 1, "2030-12-31");
        server.expireTokens();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView member = settings.findViewById(R.id.tv_member_status);
        waitFor(() -> member.getText().toString().equals("VIP会员 (到期: 2030-12-31)"));
        assertEquals("alice", Config.getUsername());
    }

    @Test
    public void eachRefusalShowsTheServerMessageClearsTheCodeAndReloadsTheCaptcha() throws Exception {
        server.addUser("bob", "secret2");
        // Each row is username, password, captcha code and expected message. A null code means the
        // server's current code, so each row gets exactly one field wrong.
        String[][] attempts = {
                {"bob", "secret2", "wrong", "验证码错误"},
                {"nobody", "secret2", null, "用户不存在"},
                {"bob", "nope", null, "密码错误"}};
        for (String[] a : attempts) {
            // The previous captcha and dialog are noted, so the wait below holds until both have
            // been replaced.
            Drawable shown = captcha.getDrawable();
            Dialog before = ShadowDialog.getLatestDialog();
            submit(a[0], a[1], a[2] != null ? a[2] : server.lastCaptchaCode());
            waitFor(() -> ShadowDialog.getLatestDialog() != before && captcha.getDrawable() != shown);
            assertEquals(a[3], dialogText());
            assertEquals("", ((EditText) login.findViewById(R.id.imageCodeBoxID)).getText().toString());
            assertNotNull(captcha.getDrawable());
        }
        // After three refusals nothing was stored and no screen was opened.
        assertEquals("", Config.getToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aServerThatCannotBeReachedShowsTheNetworkMessage() throws Exception {
        String ip = ServerInfo.IP;
        // Nothing listens on port 1 of the loopback address, so the request fails. IP is static,
        // so the finally block restores it for later tests.
        ServerInfo.IP = "http://127.0.0.1:1";
        try {
            submit("alice", "pw", "abcd");
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            ServerInfo.IP = ip;
        }
        assertEquals("网络链接失败", dialogText());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aTokenTheServerRefusesAfterLoginKeepsTheLoginScreen() throws Exception {
        server.addUser("carol", "secret3");
        submit("carol", "secret3", server.lastCaptchaCode());
        // the login answer with its token has arrived (its callback waits for the main looper):
        // refuse every token before the user check runs
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag("mHttp").stream().noneMatch(l -> l.msg.startsWith("onResponse: isSuccess=true"))) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        server.expireTokens();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("登录失败", dialogText());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerAndForgotPasswordOpenTheServerPages() {
        // Parallel arrays: button k should open the server page at path pages[k].
        int[] buttons = {R.id.button_regUser, R.id.button_findPwd};
        String[] pages = {"/m/register", "/m/forgot-password"};
        for (int k = 0; k < 2; k++) {
            login.findViewById(buttons[k]).performClick();
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            // WebActivity is built from the very intent the button started, so the URL check
            // covers what the button put in it.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            WebView view = web.findViewById(R.id.webView);
            assertEquals(server.url() + pages[k], shadowOf(view).getLastLoadedUrl());
        }
    }

    /**
     * Fills username, password and code, then taps the login button.
     */
    private void submit(String username, String password, String code) {
        ((EditText) login.findViewById(R.id.usernameBoxID)).setText(username);
        ((EditText) login.findViewById(R.id.passwordBoxID)).setText(password);
        ((EditText) login.findViewById(R.id.imageCodeBoxID)).setText(code);
        login.findViewById(R.id.button_login).performClick();
        // the button's debounce re-enables it on the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        // Reads the message of the latest dialog, and throws if no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
    }
}
