/*
 * Shows a full-screen overlay window whose content comes from a ViewWord. The constructor only
 * builds the overlay LayoutParams. show() creates the ViewWord content on first use and adds it,
 * close() removes it, and isShow guards both calls. Closing from inside the ViewWord forwards to
 * this object's OnCloseListener and then removes the window.
 */
package com.renvitec.app.mFloating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.renvitec.app.App;
import com.renvitec.app.Interface.OnCloseListener;
import com.renvitec.app.Utility.E;
import com.renvitec.app.mFloating.mView.ViewWord;

public class Floating_window {
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    View view = null;
    boolean isShow;


    private OnCloseListener onCloseListener;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public Floating_window(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;

        // flags stay 0, so unlike the ball this window is focusable and can take key input.
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The window fills the screen in both directions.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        E.getStatusBarHeight(App.context);


    }

    //功能
    public void show() {
        if (isShow)
            return;
        initView();
        isShow = true;
        windowManager.addView(view, layoutParams);

    }

    public void close() {
        if (isShow) {
            isShow = false;
            windowManager.removeView(view);
        }
    }

    void initView() {
        // The ViewWord is built only once; later show() calls add the same view again.
        if (view == null) {
            ViewWord mView = new ViewWord(context);
            view = mView.view;
            mView.setOnCloseListener(new OnCloseListener() {
                @Override
                public void OnClose() {
                    // The outer listener runs before the window is removed.
                    if (onCloseListener != null) {
                        onCloseListener.OnClose();
                    }
                    close();
                }
            });
        }
    }
}
