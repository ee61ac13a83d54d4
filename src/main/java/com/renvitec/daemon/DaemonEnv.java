package com.renvitec.daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the work service alive: every interval, while the service has not asked to stop, it is
 * started again (a start of a running service only reaches its onStartCommand).
 */
public final class DaemonEnv {
    static Context sApp;
    static Class<? extends AbsWorkService> sServiceClass;
    static int sIntervalMs;
    static boolean sStopped;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final Runnable RESTART = new Runnable() {
        @Override
        public void run() {
            if (sStopped) return;
            try {
                sApp.startService(new Intent(sApp, sServiceClass));
            } catch (Exception e) {
                // Android 8+ refuses background starts; the next interval tries again.
                e.printStackTrace();
            }
            HANDLER.postDelayed(this, sIntervalMs);
        }
    };

    private DaemonEnv() {}

    public static void initialize(Context context, Class<? extends AbsWorkService> serviceClass, int intervalMs) {
        sApp = context.getApplicationContext();
        sServiceClass = serviceClass;
        sIntervalMs = intervalMs;
        keepAlive();
    }

    // (Re)starts the interval unless the work service asked to stop.
    static void keepAlive() {
        sStopped = false;
        schedule();
    }

    static void schedule() {
        if (sApp == null || sStopped) return;
        HANDLER.removeCallbacks(RESTART);
        HANDLER.postDelayed(RESTART, sIntervalMs);
    }

    static void stop() {
        sStopped = true;
        HANDLER.removeCallbacks(RESTART);
    }
}
