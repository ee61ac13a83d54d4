/*
 * Checks the keep-alive path. App.onCreate starts FloatingService and, once per process, the
 * daemon work service. The work service runs its hooks in order, and the daemon restarts it every
 * 10 seconds. Time is driven by advancing Robolectric's main looper clock instead of waiting for
 * real. Work is an AbsWorkService whose answers the test sets and whose hooks it records, all in
 * static fields, so each test resets them before use. started() empties the shadow application's
 * started-service queue, so each call sees only the starts since the previous call. A test calls
 * it first to drop older entries.
 */
package com.renvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.renvitec.app.Services.FloatingService;
import com.renvitec.app.Services.MyAbsWorkService;
import com.renvitec.daemon.AbsWorkService;
import com.renvitec.daemon.DaemonEnv;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

public class KeepAliveTest extends AppTestBase {

    /** A work service whose answers the test sets, noting each hook it runs. */
    public static class Work extends AbsWorkService {
        /**
         * Read by the daemon on each start command. The tests leave stop as null when no stop is
         * asked, and use TRUE and FALSE to steer running.
         */
        static Boolean stop, running;
        /**
         * Hook names in call order. A kill is recorded as "killed true" or "killed false",
         * depending on whether a root intent came with it.
         */
        static final List<String> hooks = new ArrayList<>();

        @Override public Boolean shouldStopService(Intent intent, int flags, int startId) { return stop; }
        @Override public void startWork(Intent intent, int flags, int startId) { hooks.add("start"); }
        @Override public void stopWork(Intent intent, int flags, int startId) { hooks.add("stop"); }
        @Override public Boolean isWorkRunning(Intent intent, int flags, int startId) { return running; }
        @Override public IBinder onBind(Intent intent, Void v) { return null; }
        @Override public void onServiceKilled(Intent rootIntent) { hooks.add("killed " + (rootIntent != null)); }
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The services started since the last call, by class name. */
    static List<String> started() {
        List<String> names = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop ends once the queue is
        // empty.
        for (Intent i; (i = app().getNextStartedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs everything due in that span, which is
        // how delayed restarts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void appStartStartsTheWorkServiceWhichComesBackEveryInterval() {
        // Drops starts left from earlier work so the next check sees only this onCreate.
        started();
        // Reset as in a fresh process. The second onCreate below shows the work service is started
        // only while this is null.
        App.Intent_AbsWorkService = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(List.of(FloatingService.class.getName(), MyAbsWorkService.class.getName()), started());
        assertNotNull(App.Intent_AbsWorkService);

        // the started service begins its work, and is started again every 10 s
        ShadowLog.clear();
        // Builds the work service from the intent the app stored and delivers one start command.
        // Its hooks are read back from log lines under the MyAbsWorkService tag.
        Robolectric.buildService(MyAbsWorkService.class, App.Intent_AbsWorkService).create().startCommand(0, 1);
        List<String> hooks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyAbsWorkService")) hooks.add(item.msg);
        assertEquals(List.of("shouldStopService", "isWorkRunning", "startWork"), hooks);
        // Nine seconds bring no start, and the tenth brings one. Another ten seconds bring one
        // more, so the restart repeats on a 10 s interval.
        idle(9);
        assertTrue(started().isEmpty());
        idle(1);
        assertEquals(List.of(MyAbsWorkService.class.getName()), started());
        idle(10);
        assertEquals(List.of(MyAbsWorkService.class.getName()), started());

        // a later start of the app in the same process starts it no second time
        RuntimeEnvironment.getApplication().onCreate();
        // The work intent is now set, so this onCreate starts only FloatingService.
        assertEquals(List.of(FloatingService.class.getName()), started());
    }

    @Test
    public void workServiceRunsItsHooksAsItsMethodsAnswer() {
        // An interval of 10000 ms, which matches the 10 s idles below.
        DaemonEnv.initialize(RuntimeEnvironment.getApplication(), Work.class, 10000);
        Work.hooks.clear();
        Work.stop = null;
        Work.running = Boolean.TRUE;
        ServiceController<Work> controller = Robolectric.buildService(Work.class).create().startCommand(0, 1);
        // With running set to TRUE, a start command leaves startWork uncalled.
        assertTrue("running work is not started again", Work.hooks.isEmpty());
        Work.running = Boolean.FALSE;
        controller.startCommand(0, 2);
        assertEquals(List.of("start"), Work.hooks);

        // killed: the hook runs and the service comes back after the interval
        started();
        // onTaskRemoved with a non-null intent runs the kill hook, recorded as "killed true", and
        // schedules a restart one interval later.
        controller.get().onTaskRemoved(new Intent());
        idle(10);
        assertEquals(List.of("start", "killed true"), Work.hooks);
        assertEquals(List.of(Work.class.getName()), started());

        // asked to stop: the work stops, the service stops itself and stays stopped
        Work.stop = Boolean.TRUE;
        // With stop set to TRUE, the command runs stopWork and the service calls stopSelf.
        controller.startCommand(0, 3);
        assertEquals("stop", Work.hooks.get(2));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // Twenty seconds, two intervals, pass with no restart, and the hook list stays at start,
        // killed, stop.
        idle(20);
        assertTrue(started().isEmpty());
        assertEquals(3, Work.hooks.size());

        // destroyed while it should run counts as killed, and it comes back
        Work.stop = null;
        ServiceController<Work> again = Robolectric.buildService(Work.class).create().startCommand(0, 1);
        // A service destroyed while stop is null counts as killed without a root intent, so the
        // last hook is "killed false", and it is restarted after 10 s.
        again.destroy();
        assertEquals("killed false", Work.hooks.get(Work.hooks.size() - 1));
        idle(10);
        assertEquals(List.of(Work.class.getName()), started());
    }
}
