// A small stand-in for the Toaster library (com.hjq:toaster), written from this app's calls, not the library's code.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {
    private static Application sApplication;
    private static Handler sMainHandler;

    private Toaster() {}

    public static void init(Application application) {
        sApplication = application;
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    // Shows a short Toast; calls from other threads are posted to the main thread.
    public static void show(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }
}
