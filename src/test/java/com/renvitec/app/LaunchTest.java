/*
 * Checks launch behaviour. MainActivity hands off to LoginActivity or HomeActivity depending on
 * the stored token and username, and logs the server's answer to its version check. App.onCreate
 * sets up Toaster and starts FloatingService, then the work service the daemon keeps restarting.
 * Each handoff is read from the started-activity intent that Robolectric records once MainActivity
 * is finishing.
 */
package com.renvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.hjq.toast.Toaster;
import com.renvitec.app.Services.FloatingService;
import com.renvitec.app.Services.MyAbsWorkService;
import com.renvitec.app.Utility.Config;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {

    @Test
    public void withoutStoredLoginTheLaunchScreenOpensLogin() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // MainActivity finishes after deciding where to go, so waiting for isFinishing makes sure
        // the next intent has been recorded.
        waitFor(() -> main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void appStartInitsToasterAndStartsFloatingAndKeptAliveWorkService() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // the work service starts once per process: start as a fresh process would
        App.Intent_AbsWorkService = null;
        shadowApp.clearStartedServices();
        app.onCreate();

        // The toast text reaches the shadow toast record after the looper runs, which shows
        // onCreate set up Toaster.
        Toaster.show("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // FloatingService is started first, then the work service, and nothing else.
        assertEquals(FloatingService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(MyAbsWorkService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());
        // both are declared, so the system would really start them
        app.getPackageManager().getServiceInfo(new ComponentName(app, FloatingService.class), 0);
        app.getPackageManager().getServiceInfo(new ComponentName(app, MyAbsWorkService.class), 0);

        // the daemon brings the work service back every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(MyAbsWorkService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(MyAbsWorkService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void storedJwtAndUsernameOpenHomeAndTheVersionCheckLogsTheServerAnswer() throws Exception {
        signIn();
        // The server reports version 12, "1.5", for this test. The finally block puts back 11,
        // "1.4", for the tests that follow.
        server.setLatestVersion(12, "1.5", "");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(main::isFinishing);
            assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The version check logs after the handoff, so its line is awaited on its own.
            waitFor(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
            assertEquals("legacy version check: state=1 version=1.5", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
        } finally {
            server.setLatestVersion(11, "1.4", "");
        }
    }

    @Test
    public void onlyAThreePartTokenWithAUsernameSkipsLogin() throws Exception {
        // Each case is a token and a username. Only "a.b.c" with "u" opens Home: two parts, an
        // empty third part, four parts and an empty username all go to Login.
        String[][] cases = {{"a.b", "u"}, {"a.b.", "u"}, {"a.b.c", ""}, {"a.b.c.d", "u"}, {"a.b.c", "u"}};
        for (String[] c : cases) {
            Config.setToken(c[0]);
            Config.setUsername(c[1]);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(main::isFinishing);
            Class<?> expected = c[0].equals("a.b.c") && !c[1].isEmpty() ? HomeActivity.class : LoginActivity.class;
            // The message names the failing case, such as "a.b./u".
            assertEquals(c[0] + "/" + c[1], expected.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // the stored login is what the app goes on with
        assertEquals("a.b.c", App.userFrom.token);
        assertEquals("u", App.userFrom.username);
    }
}
