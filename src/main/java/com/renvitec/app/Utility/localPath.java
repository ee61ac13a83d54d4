package com.renvitec.app.Utility;

import com.renvitec.app.App;

public class localPath {
    /**
     * Resolved once when the class loads: the app-specific external "image" directory.
     */
    public static String imageDir = App.context.getExternalFilesDir("image").toString();
}
