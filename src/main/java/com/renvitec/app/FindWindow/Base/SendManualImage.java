package com.renvitec.app.FindWindow.Base;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.renvitec.app.App;
import com.renvitec.app.Utility.FileUtility;
import com.renvitec.app.Utility.PathUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SendManualImage {

    private static OkHttpClient client;

    /**
     * The app's own album: its external Pictures folder.
     */
    private static String albumDir() {
        return App.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
    }

    /**
     * Copies each image (local path or http(s) URL) into the album under its own file name, so
     * saving the same image again overwrites it. Throws on the first image that cannot be saved.
     */
    public static void saveToImage(List<String> images) throws Exception {
        String dir = albumDir();
        PathUtility.mkDir(dir);
        List<String> saved = new ArrayList<>();
        for (String image : images) {
            HttpUrl url = HttpUrl.parse(image);
            String target;
            if (url != null) {
                List<String> segments = url.pathSegments();
                target = dir + "/" + segments.get(segments.size() - 1);
                if (!FileUtility.writeAllBytes(target, download(url)))
                    throw new IOException("image not saved: " + image);
            } else {
                target = dir + "/" + FileUtility.pathToFilename(image);
                if (!FileUtility.copyFile(image, target))
                    throw new IOException("image not found: " + image);
            }
            saved.add(target);
        }
        // Lets galleries and chat apps' pickers see the new files.
        MediaScannerConnection.scanFile(App.context, saved.toArray(new String[0]), null, null);
    }

    /**
     * Empties the album folder and tells the media scanner the files are gone.
     */
    public static void delAll() {
        File[] files = new File(albumDir()).listFiles();
        if (files == null || files.length == 0) return;
        PathUtility.deleteAllFile(albumDir());
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getAbsolutePath();
        MediaScannerConnection.scanFile(App.context, paths, null, null);
    }

    private static byte[] download(HttpUrl url) throws IOException {
        if (client == null) client = new OkHttpClient();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null)
                throw new IOException("err-code = " + response.code());
            return response.body().bytes();
        }
    }
}
