/*
 * EditText base class with file helpers for an image-aware editor: naming image bytes by an MD5
 * string plus detected type, reading and writing whole files, decoding bitmaps and shrinking an
 * image into a bounded PNG. Subclasses keep originals and previews directly under tmpDir and build
 * on these helpers. Most helpers report failure by returning null or false rather than throwing.
 */
package com.renvitec.app.RTF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import com.renvitec.app.App;
import com.renvitec.app.RTF.utl.FileType;
import com.renvitec.app.RTF.utl.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class Base extends AppCompatEditText {
    /*
     * getImageMd5Filename = if fileType is a supported image => MD5.fileType, else null
     * */
    public static String getImageMd5Filename(byte[] buf) {
        // The name depends only on the bytes, so the same image always maps to the same cache file
        // and can be reused.
        String fileType = FileType.getFileType(buf);
        Log.d("RTF.Base", "fileType=" + fileType);
        if (fileType == null) return null;
        else if (fileType.equals("png") || fileType.equals("gif") || fileType.equals("jpg")
                || fileType.equals("webp"))
            return MD5Util.getMD5String(buf) + "." + fileType;
        else return null;
    }

    public Base(Context context) {
        super(context);
    }

    public Base(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Base(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Read from App.context once per instance; every cached original and preview sits directly
     * under this directory.
     */
    public String tmpDir = App.context.getExternalCacheDir().toString();

    /**
     * Creates or truncates path and writes buf through its channel; open, write or close failures
     * give false instead of an exception.
     */
    protected static boolean writeAllBytes(String path, byte[] buf) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(path);
             FileChannel openChannel = fos.getChannel()) {

            openChannel.write(ByteBuffer.wrap(buf));

        } catch (FileNotFoundException e) {
            // File was not found
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            // Something went wrong writing the file
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean fileExist(String filename) {
        File f = new File(filename);

        return f.exists();
    }

    /**
     * Returns null for a missing, empty or unreadable file; any exception, including one from
     * close, is swallowed, so the declared IOException never escapes.
     */
    public static byte[] readAllBytes(String filename) throws IOException {
        try {
            File file = new File(filename);
            if (!file.exists()) return null;
            FileInputStream fis = new FileInputStream(file);
            byte[] data = null;
            try {

                // A zero-length file yields null, not an empty array.
                if (fis.getChannel().size() != 0) {
                    data = new byte[fis.available()];
                    fis.read(data);
                    return data;
                } else return null;

            } catch (IOException exception) {
                exception.printStackTrace();
                return null;
            } finally {
                fis.close();
            }
        }catch (Exception ignored){}
        return null;
    }

    /**
     * Null when the file is missing or BitmapFactory cannot decode it.
     */
    protected Bitmap getBitmapFromFile(String ImageFileFullPath) {
        try (FileInputStream fis = new FileInputStream(ImageFileFullPath)) {
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            // File was not found
            e.printStackTrace();
        } catch (IOException e) {
            // Something went wrong reading the file
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales down to fit the longer side's limit, keeping aspect ratio, and writes PNG at quality
     * 100 whatever newFilename's extension; any Throwable, such as an undecodable source whose
     * null bitmap fails at getWidth, gives false.
     */
    public boolean resizeImageFile(String originalFilename, String newFilename, int maxWidth, int maxHeight) {
        try (FileInputStream fis = new FileInputStream(originalFilename)) {
            Bitmap BitmapOrg = BitmapFactory.decodeStream(fis);
            int width = BitmapOrg.getWidth();
            int height = BitmapOrg.getHeight();
            int newWidth, newHeight;
            // Only the longer side is compared; squares use the height branch. With limits 150,
            // 400x300 becomes 150 by 300*150/400 = 112 (integer division), while 151x100 stays as
            // is since 151 is not above 151.
            if (width > height) {
                if (width > maxWidth + 1) {
                    newWidth = maxWidth;
                    newHeight = height * maxWidth / width;
                } else {
                    newWidth = width;
                    newHeight = height;
                }
            } else {
                if (height > maxHeight + 1) {
                    newWidth = width * maxHeight / height;
                    newHeight = maxHeight;
                } else {
                    newWidth = width;
                    newHeight = height;
                }
            }

            // Factors come from the rounded integer target, so 400x300 scales by 0.375 and 112/300
            // ≈ 0.373.
            float scaleWidth = (newWidth + 0f) / width;
            float scaleHeight = (newHeight + 0f) / height;
            Matrix matrix = new Matrix();

            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
                    width, height, matrix, true);

            try (FileOutputStream out = new FileOutputStream(newFilename)) {
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the part after the last slash or backslash, or the input unchanged when it has
     * neither; backslashes become slashes first so one lastIndexOf covers both, turning
     * "C:\dir\a.png" into "a.png".
     */
    protected String pathToFilename(String fullFilename) {
        if (!(fullFilename.contains("\\") || fullFilename.contains("/"))) return fullFilename;
        fullFilename = fullFilename.replaceAll("\\\\", "/");

        return fullFilename.substring(fullFilename.lastIndexOf("/") + 1);
    }
}
