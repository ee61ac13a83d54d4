/*
 * Shows a draggable overlay ball above other apps, sized E.dip2px(context, 50f) on each side. The
 * constructor inflates the layout, builds the overlay LayoutParams and places the ball at the
 * right edge, a third of the way down. show() and close() add and remove that window, and isShow
 * guards both. The inner touch listener moves the window during a drag by editing the shared
 * layoutParams. A touch released without a drag counts as a tap: it fires the OnCloseListener and
 * then removes the ball.
 */
package com.renvitec.app.mFloating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.renvitec.app.Interface.OnCloseListener;
import com.renvitec.app.R;
import com.renvitec.app.Utility.E;

public class Floating_ball {
    Context context;
    boolean isLongLick, isShow;
    //UI上位置
    ImageView ballIcon;
    private long startTime = 0, endTime = 0;
    private boolean isLeftBall = false;
    //整體View位置
    private WindowManager.LayoutParams layoutParams;
    //視窗
    private View toucherView;
    //執行的類
    private OnCloseListener onCloseListener;
    //管理權
    private WindowManager windowManager;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    enum BackType {
        HOVER,
        MOVE,
        DEFAULT,
    }

    public Floating_ball(Context context) {
        this.context = context;
        //綁定layout資源
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toucherView = vi.inflate(R.layout.layout_floating_balls, null, false);
        //浮動視窗執行管理權
        windowManager = (WindowManager) toucherView.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        //觸發權設置
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        //圖層位置
        layoutParams.format = PixelFormat.RGBA_8888;
        //View 設置flag
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, the x and y set below are pixel offsets from the top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = E.dip2px(context, 50f);
        layoutParams.height = E.dip2px(context, 50f);
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        //View動畫
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f);
        scaleAnimation.setDuration(500);
        toucherView.startAnimation(scaleAnimation);
        toucherView.setOnTouchListener(new ballOnTouchListener());
        //取得螢幕邊緣
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        //設置View螢幕位置
        layoutParams.x = width - E.dip2px(context, 50f);
        layoutParams.y = height / 3;

    }


    //方法撰寫區
    public void show() {
        // isShow stops addView from running twice on the same view, which WindowManager rejects
        // with an exception.
        if (isShow)
            return;
        isShow = true;

        windowManager.addView(toucherView, layoutParams);
    }

    public void close() {
        if (isShow) {
            isShow = false;
            windowManager.removeView(toucherView);
        }
    }


    //類別撰寫區
    private class ballOnTouchListener implements View.OnTouchListener {
        /**
         * A touch that never moves more than 10px along either axis from the press point still
         * counts as a tap.
         */
        private static final int CLICK_THRESHOLD = 10;  // 拖動判斷的閾值
        /**
         * Last raw screen position. It is reset on each press and moved along with the finger
         * during a drag.
         */
        public int x;
        public int y;
        private boolean isDragging = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                startTime = System.currentTimeMillis();
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                isDragging = false;  // 初始化為未拖動狀態

            } else if (action == MotionEvent.ACTION_MOVE) {
                int nowX = (int) event.getRawX();
                int nowY = (int) event.getRawY();
                int movedX = nowX - x;
                int movedY = nowY - y;

                // 檢查是否有顯著移動
                if (!isDragging && (Math.abs(movedX) > CLICK_THRESHOLD || Math.abs(movedY) > CLICK_THRESHOLD)) {
                    isDragging = true;
                }

                // 拖動邏輯
                if (isDragging) {
                    // Resetting the reference point makes each later delta relative to the
                    // previous move. The first drag step applies the whole offset since the press,
                    // so the ball catches up with the finger.
                    x = nowX;
                    y = nowY;
                    layoutParams.x += movedX;
                    layoutParams.y += movedY;
                    windowManager.updateViewLayout(view, layoutParams);
                }

            } else if (action == MotionEvent.ACTION_UP) {
                // 如果沒有拖動，那麼視為點擊
                if (!isDragging) {
                    if (onCloseListener != null) {
                        onCloseListener.OnClose();
                    }
                    // The listener runs before the window is removed, so the ball is gone after
                    // any tap.
                    close();
                }
            }

            // Returning true consumes ACTION_DOWN, which keeps the MOVE and UP events of the
            // gesture coming to this listener.
            return true;
        }
    }


    //UI設置區
    void setBallBackground(BackType floadingBackgournd) {
        View background_move = toucherView.findViewById(R.id.ball_background_move);
        View background_right = toucherView.findViewById(R.id.ball_background_right);
        View background_left = toucherView.findViewById(R.id.ball_background_left);
        background_right.setVisibility(!isLeftBall && floadingBackgournd != BackType.MOVE ? View.VISIBLE : View.GONE);
        background_left.setVisibility(isLeftBall && floadingBackgournd != BackType.MOVE ? View.VISIBLE : View.GONE);
        background_move.setVisibility(floadingBackgournd == BackType.MOVE ? View.VISIBLE : View.GONE);

        switch (floadingBackgournd) {
            case HOVER:
                background_right.setBackgroundResource(R.drawable.background_floating_ball_right_hover);
                background_left.setBackgroundResource(R.drawable.background_floating_ball_left_hover);
                break;
            case DEFAULT:
                background_right.setBackgroundResource(R.drawable.background_floating_ball_right_default);
                background_left.setBackgroundResource(R.drawable.background_floating_ball_left_default);
                break;
        }

    }

}
