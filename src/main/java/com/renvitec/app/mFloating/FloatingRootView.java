/*
 * A RelativeLayout that lets a registered OnKeyListener intercept the Back key. dispatchKeyEvent
 * hands a Back press-down to the listener before normal dispatch, and setOnKeyListener keeps its
 * own copy of the listener for that check.
 */
package com.renvitec.app.mFloating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class FloatingRootView extends RelativeLayout {
    OnKeyListener mOnKeyListener = null;

    public FloatingRootView(Context context) {
        super(context);
        // Only the Context-only constructor sets a white background; the attribute-based
        // constructors leave the background to XML.
        setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    public FloatingRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatingRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("FloatingRootView", "keyCode=" + event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mOnKeyListener != null) {
            // Only ACTION_DOWN goes to the listener; the Back release and every other key fall
            // through to normal dispatch.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return mOnKeyListener.onKey(this, event.getKeyCode(), event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        mOnKeyListener = l;
        super.setOnKeyListener(l);
    }

}
