/*
 * Posts an Action to the main thread: constructing the object queues it at once on one shared
 * Handler bound to the main Looper.
 */
package com.renvitec.app.Utility.ToMain;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

import com.renvitec.app.Interface.Action;

public class ToMainThread {
    private static Handler mainThreadHandler = HandlerCompat.createAsync(Looper.getMainLooper());

    public ToMainThread(final Action onCompleted) {
        notifyResult(onCompleted);
    }

    private void notifyResult(final Action action) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    action.onAction();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
