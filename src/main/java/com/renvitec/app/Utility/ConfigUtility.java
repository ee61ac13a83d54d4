package com.renvitec.app.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.renvitec.app.App;

/**
 * 加密 SharedPreferences 工具类
 * 使用 EncryptedSharedPreferences 存储数据（key AES256-SIV，value AES256-GCM 加密），
 * 不可用时回退到普通的 MyConfig SharedPreferences。
 */
public class ConfigUtility {
    private static final String TAG = "ConfigUtility";
    private static SharedPreferences encryptedPrefs;

    /**
     * Built on first use and then reused. If the encrypted store cannot be created, the plain
     * "MyConfig" file is used for the rest of the process; the two files do not share values.
     */
    private static SharedPreferences getPrefs() {
        if (encryptedPrefs == null) {
            try {
                MasterKey masterKey = new MasterKey.Builder(App.context)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
                encryptedPrefs = EncryptedSharedPreferences.create(
                        App.context,
                        "MyConfig_encrypted",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (Exception e) {
                Log.w(TAG, "EncryptedSharedPreferences unavailable, falling back to plain SharedPreferences", e);
                encryptedPrefs = App.context.getSharedPreferences("MyConfig", Context.MODE_PRIVATE);
            }
        }
        return encryptedPrefs;
    }

    public static void putString(String key, String val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, val);
        // apply() updates memory at once and writes to disk in the background, so no write error
        // reaches the caller.
        editor.apply();
    }

    public static String getString(String key, String defVal) {
        return getPrefs().getString(key, defVal);
    }
}
