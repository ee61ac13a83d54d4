/*
 * Drives SettingsActivity through Robolectric against the test server: the account shown offline
 * and then online, a full sync followed by incremental ones in which rows made on either side or
 * changed by another device end up once on both, a sync the server refuses, the rows that open
 * other screens, the update check and logout. The tests share the global Config store, the server
 * and the SyncManager singleton, so each step reads the state the previous one left. intercept and
 * networkDown replace ApiService's client so a test can hold or fail every v1 call. open and sync
 * are the two ways the tests reach the screen and run a sync.
 */
package com.renvitec.app;

import static com.renvitec.app.SettingsTabTest.click;
import static com.renvitec.app.SettingsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.renvitec.app.Controller.controller_word_class;
import com.renvitec.app.Controller.controller_word_list;
import com.renvitec.app.Database.db_word_class;
import com.renvitec.app.Database.db_word_list;
import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.HTTP_API.http.TokenInterceptor;
import com.renvitec.app.HTTP_API.word.api_word_class;
import com.renvitec.app.HTTP_API.word.api_word_list;
import com.renvitec.app.Model.DataWordList;
import com.renvitec.app.Utility.Config;
import com.renvitec.app.sync.SyncManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTestBase {
    /**
     * Phrase content in the app's JSON form, a list holding one item of type 1 with a text value;
     * every phrase in these tests reuses it.
     */
    private static final String HELLO = "[{\"type\":1,\"value\":\"你好\"}]";

    @Test
    public void accountRefreshThenFullAndIncrementalSync() throws Exception {
        // signIn returns the user name, which keys both the local tables and the server's per-user
        // data below.
        String user = signIn();
        controller_word_class.create("常用", user, r -> { });
        // The controller call returns before the row is stored, so the test polls the local count;
        // the sign read next exists only after that.
        waitFor(() -> new db_word_class().getCount(user) == 1);
        String sign = new db_word_class().getAll(user).get(0).sign;
        controller_word_list.create(sign, "问候", HELLO, user, r -> { });
        waitFor(() -> new db_word_list().getCount(user) == 1);
        // The cached nickname and the server's member level are set to differ, so the offline
        // screen (cached nickname, free user) and the online one (the server's nickname, which
        // equals the user name, and VIP with its expiry date) can be told apart.
        Config.setNickname("旧昵称");
        server.setMemberLevel(user, 1, "2030-12-31");

        // offline it shows the cached account; reopened online, the server's profile and status
        networkDown(true);
        HomeActivity home = SettingsTabTest.settingsTab();
        SettingsActivity offline = open(home);
        assertEquals("旧昵称", text(offline, R.id.tv_nickname));
        assertEquals(user, text(offline, R.id.tv_phone));
        assertEquals("免费用户", text(offline, R.id.tv_member_status));
        assertEquals("未同步", text(offline, R.id.tv_sync_status));
        assertEquals("v1.4", text(offline, R.id.tv_version));
        networkDown(false);
        // A second SettingsActivity opened from the same tab, now online, fetches the profile
        // again; waitFor covers the asynchronous reply.
        SettingsActivity settings = open(home);
        waitFor(() -> text(settings, R.id.tv_member_status).equals("VIP会员 (到期: 2030-12-31)"));
        assertEquals(user, text(settings, R.id.tv_nickname));
        // The member level fetched online is also written back to Config.
        assertEquals(1, Config.getMemberLevel());

        // never synced: a full sync, its progress shown, replaces the local rows without duplicates
        CountDownLatch gate = new CountDownLatch(1);
        intercept(chain -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        settings.findViewById(R.id.layout_sync).performClick();
        // Read right after the tap and before the gate opens, so this is the sync's loading
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> text(settings, R.id.tv_sync_status).equals("正在下载全部数据..."));
        gate.countDown();
        waitFor(() -> shadowOf(loading).hasBeenDismissed());
        // The gating client is removed only after the sync has finished, so later calls go through
        // unblocked.
        intercept(null);
        // The stored sync time appears in the status line and serves below as the baseline for the
        // incremental run.
        String first = Config.getLastSyncTime();
        assertEquals("上次同步: " + first, text(settings, R.id.tv_sync_status));
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        // One class and one phrase after a full download show that the server's copies replaced
        // the local rows rather than being added beside them.
        assertEquals(1, new db_word_class().getCount(user));
        assertEquals(1, new db_word_list().getCount(user));

        // then incremental: another device's phrase comes down, a local-only phrase goes up
        assertEquals(1, api_word_list.create(sign, "再见", HELLO, "2", user).state);
        // A phrase stored only in the local table, with the current millis as its sign and
        // position 3; the loop below finds it on the server under that sign as its id.
        String localSign = String.valueOf(System.currentTimeMillis());
        new db_word_list().create(sign, localSign, "本机", HELLO, 3, user);
        sync(settings);
        List<String> labels = new ArrayList<>();
        for (DataWordList w : new db_word_list().getAll(user)) labels.add(w.label);
        assertTrue(labels.contains("再见"));
        // Three rows: the first phrase, the one downloaded and the local one, none doubled.
        assertEquals(3, labels.size());
        boolean uploaded = false;
        for (Map<String, Object> w : server.words(user)) uploaded |= w.get("id").toString().equals(localSign);
        assertTrue(uploaded);
        // The sync times are compared as strings, which orders them by time only while the stored
        // format sorts that way; the second run must store a later one.
        assertTrue(Config.getLastSyncTime().compareTo(first) > 0);

        // a class made here since comes back as created, and so does the phrase uploaded above:
        // neither is stored twice, and the class takes the name another device gave it since
        controller_word_class.create("旅行", user, r -> { });
        waitFor(() -> new db_word_class().getCount(user) == 2);
        // get(1) assumes getAll lists the new class after the first one.
        String trip = new db_word_class().getAll(user).get(1).sign;
        boolean[] renamed = {false};
        // Renamed on the server through the API as another device would; the one-element array
        // lets the lambda set a flag that waitFor can read.
        api_word_class.setLabel(trip, "出行", user, r -> renamed[0] = r.state == 1);
        waitFor(() -> renamed[0]);
        sync(settings);
        assertEquals(2, new db_word_class().getCount(user));
        assertEquals("出行", new db_word_class().getData(user, trip).label);
        // Still three phrases: the phrase uploaded earlier, reported back by the server, is not
        // stored a second time.
        assertEquals(3, new db_word_list().getCount(user));

        // another device puts that class first and moves "再见" into it: both are kept here and there
        String bye = null;
        // Looks up, by its title, the server id of the phrase created on the server above.
        for (Map<String, Object> w : server.words(user)) if (w.get("title").equals("再见")) bye = w.get("id").toString();
        // Uploads a change set as another device would: the class with sortOrder -1 so it sorts
        // ahead, and the phrase moved into that class with sortOrder 1.
        ApiService.syncUpload(new JSONObject()
                .put("categories", new JSONObject().put("updated", new JSONArray()
                        .put(new JSONObject().put("id", trip).put("name", "出行").put("sortOrder", -1))))
                .put("words", new JSONObject().put("updated", new JSONArray()
                        .put(new JSONObject().put("id", bye).put("categoryId", trip).put("title", "再见").put("content", HELLO).put("sortOrder", 1)))));
        sync(settings);
        // After the next sync the local class order and the phrase's parent follow the change, and
        // the server still holds both, so this device's upload did not overwrite them.
        assertEquals(trip, new db_word_class().getAll(user).get(0).sign);
        assertEquals(trip, new db_word_list().getData(bye, user).parentSign);
        assertEquals(trip, server.categories(user).get(0).get("id").toString());
        for (Map<String, Object> w : server.words(user)) if (w.get("id").toString().equals(bye)) assertEquals(trip, w.get("categoryId").toString());

        // a sync the server refuses shows its message
        Config.setLastSyncTime("昨天");
        sync(settings);
        // The sync helper returns once the loading dialog has closed, so the latest dialog is now
        // the error dialog.
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("同步失败", text(error.findViewById(R.id.titles)));
        assertEquals("服务器返回错误: lastSyncTime 无效", text(error.findViewById(R.id.dialog_text)));
    }

    @Test
    public void screensUpdateCheckAndLogout() throws Exception {
        signIn();
        SettingsActivity settings = open(SettingsTabTest.settingsTab());
        click(settings.findViewById(R.id.layout_member));
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // the tap just started.
        assertEquals(MemberActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings.findViewById(R.id.layout_feedback));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings.findViewById(R.id.layout_about));
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        // Only the scheme of the about page's address is checked.
        assertTrue(about.getStringExtra("url").startsWith("https://"));

        // The server's latest version is raised for this block and put back in finally, so a
        // failing assertion cannot leave a newer version behind for the checks that follow.
        try {
            server.setLatestVersion(12, "1.5", "修复若干问题");
            // The check is asynchronous; capturing the dialog before the tap lets waitFor notice
            // the new one.
            Dialog before = ShadowDialog.getLatestDialog();
            click(settings.findViewById(R.id.layout_update));
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本 v1.5", text(update.findViewById(R.id.titles)));
            assertEquals("修复若干问题", text(update.findViewById(R.id.dialog_text)));
        } finally {
            server.setLatestVersion(11, "1.4", "");
        }
        // With the server back at 1.4, the version the screen shows, the check reports that no
        // newer version exists.
        click(settings.findViewById(R.id.layout_update));
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With the network down the check fails and shows a failure toast.
        networkDown(true);
        click(settings.findViewById(R.id.layout_update));
        waitFor(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
        networkDown(false);

        click(settings.findViewById(R.id.btn_logout));
        // OK in the confirmation dialog logs out: the screen finishes and starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.diaglog_button_ok).performClick();
        waitFor(settings::isFinishing);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared exactly: a new task that clears the old one, so back cannot
        // return to the signed-in screens, and any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Logout leaves the token and user name as empty strings, not null.
        assertEquals("", Config.getToken());
        assertEquals("", Config.getUsername());
    }

    /** Puts an interceptor in front of the app's v1 client (null: the app's own client again). */
    static void intercept(Interceptor first) throws Exception {
        // Builds a fresh client with the given interceptor ahead of TokenInterceptor, so the
        // test's interceptor sees each call before the token handling does; setStatic writes it
        // into ApiService's static client field.
        setStatic(ApiService.class.getName(), "client", first == null ? null
                : new OkHttpClient.Builder().addInterceptor(first).addInterceptor(new TokenInterceptor()).build());
    }

    /** Without a network every v1 call fails with an IOException. */
    static void networkDown(boolean down) throws Exception {
        // The interceptor throws before calling proceed, so no request reaches the server.
        intercept(!down ? null : chain -> {
            throw new IOException("network down");
        });
    }

    /** SettingsActivity as the settings tab's user-name row opens it. */
    private static SettingsActivity open(HomeActivity home) throws Exception {
        // Robolectric only records started activities, so the intent is popped, checked and built
        // by hand into a live activity.
        click(home.findViewById(R.id.usernameTextID));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Taps sync and waits until its loading dialog closes. */
    private static void sync(SettingsActivity settings) throws Exception {
        // Waits out any sync still running, so the tap starts a new run and the dialog captured
        // next belongs to it.
        waitFor(() -> !SyncManager.getInstance().isSyncing());
        settings.findViewById(R.id.layout_sync).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> shadowOf(loading).hasBeenDismissed());
    }
}
