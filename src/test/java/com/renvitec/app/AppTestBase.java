package com.renvitec.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvitec.app.HTTP_API.ServerInfo;
import com.renvitec.app.Model.UserFrom;
import com.renvitec.app.Utility.Config;
import com.renvitec.stub.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs every test against one in-process server stand-in, and puts back the app's process-wide
 * state that Robolectric does not (each test gets a new Application, database and files).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static final AtomicInteger users = new AtomicInteger();

    static {
        try {
            server = StubServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // the setting the app reads before ServerInfo and ApiService load
        System.setProperty("renvitec.server", server.url());
        ServerInfo.IP = server.url();
    }

    @Before
    public void resetAppState() throws Exception {
        waitForCloudPull(); // one left by the previous test's home screen ends before this test starts its own
        setStatic("com.renvitec.app.Database.db_word_base", "sqLiteOpenHelper", null);
        setStatic("com.renvitec.app.Database.db_word_base", "sqLiteDatabase", null);
        new com.renvitec.app.Database.db_word_base(); // as controller_word_class's static instance opens it in a new process
        setStatic("com.renvitec.app.Utility.ConfigUtility", "encryptedPrefs", null);
        setStatic("com.renvitec.app.Utility.Config", "IsFloatingWindow", false);
        setStatic("com.renvitec.app.Utility.Config", "IsAutoInput", false);
        setStatic("com.renvitec.app.Utility.Config", "username", "");
        setStatic("com.renvitec.app.Utility.Config", "password", "");
        setStatic("com.renvitec.app.Utility.localPath", "imageDir", App.context.getExternalFilesDir("image").toString());
        setStatic("com.renvitec.app.Controller.Controller_cloud", "actionString", null);
        setStatic("com.renvitec.app.Controller.Controller_cloud", "onOver", null);
        setStatic("com.renvitec.app.FindWindow.FindWindow", "isRun", new java.util.concurrent.atomic.AtomicBoolean(false));
        setStatic("com.renvitec.app.HTTP_API.http.mHttp", "cookie", "");
        setStatic("com.renvitec.app.Services.FloatingService", "floating_ball", new com.renvitec.app.mFloating.Floating_ball(App.context));
        setStatic("com.renvitec.app.Services.FloatingService", "floating_window", new com.renvitec.app.mFloating.Floating_window(App.context));
        com.renvitec.app.Controller.controller_word_class.SourceChangeListener.clear();
        com.renvitec.app.Controller.controller_word_list.SourceChangeListener.clear();
        com.renvitec.app.Services.Utility.AccessibilityUtils.service = null;
        HomeActivity.homeActivity = null;
        App.userFrom = new UserFrom();
    }

    static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A new user on the server, signed in on this device as the login screen would leave it. */
    protected static String signIn() {
        String username = "user" + users.incrementAndGet();
        server.addUser(username, "pw-" + username);
        String token = server.issueToken(username);
        Config.setToken(token);
        Config.setUsername(username);
        App.userFrom.token = token;
        App.userFrom.username = username;
        return username;
    }

    /** Waits until no Controller_cloud pull is running. */
    static void waitForCloudPull() throws Exception {
        Field running = Class.forName("com.renvitec.app.Controller.Controller_cloud").getDeclaredField("isRun");
        running.setAccessible(true);
        waitFor(() -> !running.getBoolean(null));
    }

    /** Runs the main looper (and lets other threads work) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
