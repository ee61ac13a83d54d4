/*
 * Tests the settings tab of HomeActivity: class and phrase counts that follow local changes, the
 * cloud download that restores lost rows behind a loading dialog, the floating-ball and
 * accessibility switches, the background-run and customer-service buttons, and the logout
 * confirmation. settingsTab, click and text are shared with other test classes. click idles the
 * main looper after each tap, so whatever the tap posted has run by the time it returns.
 */
package com.renvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.Utility.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

public class SettingsTabTest extends AppTestBase {

    @Test
    public void countsFollowChangesAndCloudDownloadShowsItsProgress() throws Exception {
        String user = signIn();
        HomeActivity home = settingsTab();
        // The counts update asynchronously after each create, so the test polls their text.
        TextView classes = home.findViewById(R.id.classCount), phrases = home.findViewById(R.id.listCount);
        assertEquals(user, text(home, R.id.usernameTextID));
        assertEquals("版本 v1.4", text(home, R.id.versionText));
        assertEquals("0", classes.getText().toString());

        controller_word_class.create("常用", user, r -> { });
        waitFor(() -> classes.getText().toString().equals("1"));
        String sign = new db_word_class().getAll(user).get(0).sign;
        controller_word_list.create(sign, "问候", "[{\"type\":1,\"value\":\"你好\"}]", user, r -> { });
        waitFor(() -> phrases.getText().toString().equals("1"));

        // the local copy is lost; the cloud download brings it back behind a loading dialog
        new db_word_class().delAll(user);
        click(home.findViewById(R.id.icloudButton));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The message view is kept from the dialog so its text can be read again after the dialog
        // closes.
        TextView message = loading.findViewById(R.id.TextBoxMsg);
        // Read right after the tap, while the data download is the current stage.
        assertEquals("下载云数据中...", message.getText().toString());
        waitFor(() -> shadowOf(loading).hasBeenDismissed());
        // After dismissal the message shows the image stage, so images are downloaded after the
        // data.
        assertEquals("下载图片中...", message.getText().toString());
        assertEquals(1, new db_word_class().getCount(user));
        assertEquals(1, new db_word_list().getCount(user));
        assertEquals("1", phrases.getText().toString());
    }

    @Test
    public void floatingBallAccessibilityBackgroundRunAndCustomerService() throws Exception {
        signIn();
        HomeActivity home = settingsTab();
        Switch ball = home.findViewById(R.id.switch_XuanFu);
        // Robolectric reports no overlay permission by default, so turning the switch on shows a
        // toast and opens the overlay-permission screen for this package instead; the switch and
        // the stored flag stay off.
        click(ball); // no overlay permission yet
        assertEquals("需要悬浮窗权限", ShadowToast.getTextOfLatestToast());
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + home.getPackageName(), asked.getDataString());
        assertFalse(ball.isChecked());
        assertFalse(Config.isIsFloatingWindow());

        // Once the permission is granted, turning the switch on adds exactly one overlay window
        // and turning it off removes it, with the Config flag following.
        ShadowSettings.setCanDrawOverlays(true);
        click(ball);
        assertTrue(Config.isIsFloatingWindow());
        assertEquals(1, overlays());
        click(ball);
        assertFalse(Config.isIsFloatingWindow());
        assertEquals(0, overlays());

        Switch acc = home.findViewById(R.id.switch_Acc);
        click(acc); // the service is off: its settings open
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(acc.isChecked());

        // background run: the vendor page first, then the battery-optimisation request
        ResolveInfo battery = new ResolveInfo();
        battery.activityInfo = new ActivityInfo();
        battery.activityInfo.packageName = "com.android.settings";
        battery.activityInfo.name = "RequestIgnoreBatteryOptimizations";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, android.net.Uri.parse("package:" + home.getPackageName())), battery);
        click(home.findViewById(R.id.BackgroundRunID));
        Intent whiteList = shadowOf(home).getNextStartedActivity(); // the latest comes first
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, whiteList.getAction());
        // The intent started before it comes next: a component in a vendor settings package.
        assertEquals("com.coloros.oppoguardelf", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        click(home.findViewById(R.id.kefuButton));
        Intent kefu = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kefu.getAction());
        // Only the action and a fixed https prefix of the customer-service address are checked.
        assertTrue(kefu.getDataString().startsWith("https://work.weixin.qq.com/kfid/"));
    }

    @Test
    public void logoutAsksFirst() throws Exception {
        String user = signIn();
        HomeActivity home = settingsTab();
        click(home.findViewById(R.id.outLoginButton));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号吗？", text(confirm.findViewById(R.id.dialog_text)));
        // Cancel leaves the signed-in user in place; OK below clears the token and user name to
        // empty strings.
        confirm.findViewById(R.id.diaglog_button_cancel).performClick();
        assertEquals(user, Config.getUsername());
        click(home.findViewById(R.id.outLoginButton));
        ShadowDialog.getLatestDialog().findViewById(R.id.diaglog_button_ok).performClick();
        assertEquals("", Config.getToken());
        assertEquals("", Config.getUsername());
    }

    /** Home (start's permission request already answered) on the settings tab, after its first cloud run. */
    static HomeActivity settingsTab() throws Exception {
        // openHome comes from QuickImagesTabTest.
        HomeActivity home = QuickImagesTabTest.openHome();
        home.findViewById(R.id.tab_setting).performClick();
        waitForCloudPull();
        return home;
    }

    /** A tap; ButterKnife's debouncing takes a main-looper turn before the next one counts. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Casts to TextView, so a view of another type throws ClassCastException and a missing id ends
     * in a NullPointerException.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Counts the windows held by the shadow window manager whose type is the application overlay,
     * leaving out every other window type.
     */
    private static int overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) n++;
        }
        return n;
    }
}
