/*
 * Opens the system prompt that exempts this app from battery optimisation, but only when the app
 * is not already exempt and some activity can handle the request.
 */
package com.renvitec.daemon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Asks the system to leave the app out of battery optimisation, so the work service is not stopped.
 */
public class IntentWrapper {

    public static void whiteListMatters(Activity activity, String reason) {
        if (activity == null) return;
        String pkg = activity.getPackageName();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // A missing power service or an exemption already granted ends the call, so the prompt is
        // not shown again.
        if (pm == null || pm.isIgnoringBatteryOptimizations(pkg)) return;
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + pkg));
        // Without a resolving activity, startActivity would throw ActivityNotFoundException, so
        // the call is skipped.
        if (intent.resolveActivity(activity.getPackageManager()) == null) return;
        Log.d("IntentWrapper", "whiteListMatters: " + reason);
        activity.startActivity(intent);
    }
}
