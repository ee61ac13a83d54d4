package com.renvitec.app.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvitec.app.App;
import com.renvitec.app.Interface.OnCloseListener;
import com.renvitec.app.mFloating.Floating_ball;
import com.renvitec.app.mFloating.Floating_window;

public class FloatingService extends Service {
    //构造函数
    public FloatingService() {
    }

    /**
     * Ball and window are static and built once from App.context, so every service instance and
     * the static show() and close() share the same pair.
     */
    static Floating_ball floating_ball = new Floating_ball(App.context);
    static Floating_window floating_window = new Floating_window(App.context);

    @Override
    public void onCreate() {
        super.onCreate();

        // Each view's close listener shows the other one, so closing the ball opens the window and
        // closing the window brings the ball back.
        floating_ball.setOnCloseListener(new OnCloseListener() {
            @Override
            public void OnClose() {
                floating_window.show();
            }
        });

        floating_window.setOnCloseListener(new OnCloseListener() {
            @Override
            public void OnClose() {
                floating_ball.show();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the same listener pair as onCreate, so show() also works before any service
     * instance has been created.
     */
    private static void ensureListeners() {
        floating_ball.setOnCloseListener(new OnCloseListener() {
            @Override
            public void OnClose() {
                floating_window.show();
            }
        });

        floating_window.setOnCloseListener(new OnCloseListener() {
            @Override
            public void OnClose() {
                floating_ball.show();
            }
        });
    }

    synchronized public static void show() {
        ensureListeners();
        floating_ball.show();
    }

    /**
     * Only the ball is closed; an open window stays as it is.
     */
    synchronized public static void close() {
        floating_ball.close();
    }
}
