/*
 * Checks the Home screen under Robolectric: opening it asks for storage and camera permissions,
 * pulls the user's word classes from the test server into the local database, switches between
 * three tab panels with matching highlights, and answers a refused token with an expired-login
 * dialog. Every test opens Home through openHome, which hooks a Controller_cloud completion
 * callback to the pulled flag before the activity is built. Every test waits on that flag before
 * it returns.
 */
package com.renvitec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.permissions.XXPermissions;
import com.renvitec.app.Controller.Controller_cloud;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.HTTP_API.word.api_word_class;
import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Utility.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTestBase {
    /**
     * Set to true by the callback openHome registers. JUnit builds a new test object for each test
     * method, so each test starts with it false.
     */
    private final AtomicBoolean pulled = new AtomicBoolean();

    /** Opens Home as the launch screen does, noting when its cloud pull is over. */
    private HomeActivity openHome() {
        // Registered before the activity is built, so a pull that starts during setup already
        // reports to this callback.
        Controller_cloud.setOnOver(() -> pulled.set(true));
        // setup() takes the activity through create, start and resume, so onCreate's work has
        // begun when this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void opensWithTheCloudPullAndAPermissionRequestAndKeepsAValidLogin() throws Exception {
        String user = signIn();
        // One word class is created on the server before Home opens. The wait holds until the
        // server answers with state 1, so the pull has exactly one entry to bring down.
        AtomicBoolean created = new AtomicBoolean();
        api_word_class.create("工作", "1", user, r -> created.set(r.state == 1));
        waitFor(created::get);

        HomeActivity home = openHome();
        // The last permission request Robolectric recorded for this activity. The expected array
        // below also fixes the order of the two permissions.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, asked);
        // XXPermissions hosts its request in a fragment under this tag, so finding it shows the
        // request went through that library.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(XXPermissions.FRAGMENT_TAG) != null);

        // Once the pull is over, this user's local table holds just the class made above, no
        // dialog was shown, and the stored token still equals the app's login.
        waitFor(pulled::get);
        List<DataWordClass> local = new db_word_class().getAll(user);
        assertEquals(1, local.size());
        assertEquals("工作", local.get(0).label);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(App.userFrom.token, Config.getToken());
    }

    /**
     * TABS, PANELS, TEXTS, ICONS and ART are parallel arrays indexed by tab: 0 book, 1 image, 2
     * setting.
     */
    private static final int[] TABS = {R.id.tab_book, R.id.tab_image, R.id.tab_setting};
    private static final int[] PANELS = {R.id.view_fragment_book, R.id.view_fragment_image, R.id.view_fragment_setting};
    private static final int[] TEXTS = {R.id.nav_txt_book, R.id.nav_txt_image, R.id.nav_txt_setting};
    private static final int[] ICONS = {R.id.nav_img_book, R.id.nav_img_image, R.id.nav_img_setting};
    /**
     * Each row holds the unselected icon first and the selected icon second, matching the on ? 1 :
     * 0 lookup in assertSelected.
     */
    private static final int[][] ART = {{R.mipmap.ic_tab_folder, R.mipmap.ic_tab_folder_select},
            {R.mipmap.ic_image, R.mipmap.ic_image1}, {R.mipmap.ic_tab_mine, R.mipmap.ic_tab_mine_select}};

    @Test
    public void eachTabShowsOnlyItsPanelWithItsHighlight() throws Exception {
        signIn();
        HomeActivity home = openHome();
        assertSelected(home, 0);
        // The order 1, 2, 0 visits every tab and ends back on tab 0, so leaving tab 0 and
        // returning to it are both checked.
        for (int tab : new int[]{1, 2, 0}) {
            home.findViewById(TABS[tab]).performClick();
            // Runs the work the click posted to the main looper before the screen is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertSelected(home, tab);
        }
        waitFor(pulled::get);
    }

    /**
     * For selected = 1, the image panel is VISIBLE with black text and the select art, while book
     * and setting are GONE with grey #D8DBDF text and their plain art.
     */
    private static void assertSelected(HomeActivity home, int selected) {
        for (int k = 0; k < 3; k++) {
            boolean on = k == selected;
            assertEquals(on ? View.VISIBLE : View.GONE, home.findViewById(PANELS[k]).getVisibility());
            assertEquals(Color.parseColor(on ? "#000000" : "#D8DBDF"), ((TextView) home.findViewById(TEXTS[k])).getCurrentTextColor());
            ImageView icon = home.findViewById(ICONS[k]);
            // getCreatedFromResId reports which resource the drawable was loaded from, so the
            // check compares art ids rather than drawable objects.
            assertEquals(ART[k][on ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aRefusedTokenShowsTheExpiredDialogClearsTheLoginAndClosingItEndsTheApp() throws Exception {
        signIn();
        // A stored password gives the later check something to see cleared.
        Config.setPassword("pw");
        server.expireTokens();
        // One app task is registered with the shadow ActivityManager. The dialog's OK button is
        // expected to finish and remove it, which is how ending the app is observed.
        ActivityManager am = (ActivityManager) App.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(am).setAppTasks(Collections.singletonList(task));

        openHome();
        // Both the dialog and the end of the pull are awaited, so the login is cleared before the
        // checks below.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && pulled.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("掉线提示", ((TextView) dialog.findViewById(R.id.titles)).getText().toString());
        assertEquals("您的登录已过期,需要重新登录", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        // Token and password are already empty before any click, and the task stays alive until OK
        // is pressed.
        assertEquals("", Config.getToken());
        assertEquals("", Config.getPassword());
        assertFalse(shadowOf(task).isFinishedAndRemoved());

        dialog.findViewById(R.id.diaglog_button_ok).performClick();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        assertFalse(dialog.isShowing());
    }
}
