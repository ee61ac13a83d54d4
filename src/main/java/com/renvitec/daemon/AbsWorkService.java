package com.renvitec.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the kept-alive work service: each start decides from the subclass whether to stop or to
 * (re)start its work; DaemonEnv brings the service back while it should run.
 */
public abstract class AbsWorkService extends Service {

    // TRUE when the work is done and the service need not be kept alive.
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    // The service was killed or its task removed.
    public abstract void onServiceKilled(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            DaemonEnv.stop();
            stopWork(intent, flags, startId);
            stopSelf();
        } else {
            DaemonEnv.keepAlive();
            if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
                startWork(intent, flags, startId);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
        DaemonEnv.schedule();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // A stop asked for by shouldStopService is not a kill.
        if (!DaemonEnv.sStopped) {
            onServiceKilled(null);
            DaemonEnv.schedule();
        }
        super.onDestroy();
    }
}
