package com.renvitec.app.Utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {
    /**
     * UTF-8 text as Base64 that is safe as a URL path segment.
     */
    public static String encodeToString(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static byte[] Base64ToByte(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
