package com.renvitec.app.Services;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.renvitec.app.App;
import com.renvitec.app.Services.Utility.AccessibilityUtils;

public class MyAccessibilityService extends AccessibilityService {
    private static final String TAG = "MyAccessibilityService";
    /**
     * Written on events from other apps and read through these public statics; the three flags are
     * only ever set to true in this class, never cleared here.
     */
    static public String nowPackageName;
    static public boolean weChat_TextBoxIsFocused;
    static public boolean weChat_TextBoxIsChange;
    static public boolean weChat_ButtonIsClick;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null)
            return;
        // Events from this app itself are skipped, so its own views never overwrite
        // nowPackageName.
        if (event.getPackageName() != null && !event.getPackageName().toString().equals(App.context.getPackageName())) {
            //监听微信管理
            if (event.getPackageName().equals("com.tencent.mm")) {
                String className = "";
                if (event.getClassName() != null) {
                    className = event.getClassName().toString();
                }
                //判断输入框是否获得焦点
                if ((event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) && className.contains("EditText")) {
                    weChat_TextBoxIsFocused = true;
                }
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED && className.contains("EditText")) {
                    weChat_TextBoxIsChange = true;
                }
                //判断按钮是否点击
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED && className.contains("Button")) {
                    weChat_ButtonIsClick = true;
                }
            }
            //输出调试信息
            Log.d(TAG, "pkg=" + event.getPackageName() + " eventType=" + event.getEventType() + " class=" + event.getClassName());
            nowPackageName = event.getPackageName().toString();
        }
    }

    @Override
    protected void onServiceConnected() {
        // AccessibilityUtils.service is set from here only once the system has connected this
        // service.
        super.onServiceConnected();
        //赋予系统能力
        AccessibilityUtils.service = this;
        Log.d(TAG, "onServiceConnected");
    }

    @Override
    public void onInterrupt() {

    }
}
