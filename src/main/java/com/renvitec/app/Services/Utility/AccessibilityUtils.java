package com.renvitec.app.Services.Utility;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityUtils {

    /**
     * Set by MyAccessibilityService once the system has connected it; null while the service is off.
     */
    public static AccessibilityService service;

    /**
     * Root node of the active window, null when there is no service or no window.
     */
    public static AccessibilityNodeInfo getRootNodeInfo() {
        AccessibilityService s = service;
        return s == null ? null : s.getRootInActiveWindow();
    }

    /**
     * Polls every 100 ms for up to ms milliseconds until the active window has a root node.
     */
    public static AccessibilityNodeInfo waitForRootNodeInfo(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            AccessibilityNodeInfo root = getRootNodeInfo();
            if (root != null) return root;
            if (System.currentTimeMillis() >= end) return null;
            Thread.sleep(100);
        }
    }

    public static void openAccessibilityServiceSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
