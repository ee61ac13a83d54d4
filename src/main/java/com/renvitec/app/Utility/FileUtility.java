package com.renvitec.app.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtility {


    /**
     * Creates or overwrites the file at path; failures return false instead of throwing.
     */
    public static boolean writeAllBytes(String path, byte[] data) throws IOException {
        try (FileChannel fileChannel = new FileOutputStream(path).getChannel()) {
            fileChannel.write(ByteBuffer.wrap(data));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    public static boolean exist(String path) {
        //判断文件是否存在
        return new File(path).exists();
    }

    /**
     * Returns null for a missing file, an empty file or any error, so callers cannot tell these
     * cases apart.
     */
    public static byte[] readAllBytes(String path) throws IOException {
        try {
            File file = new File(path);
            //先判断文件是否存在，不存在则返回null
            if (!file.exists()) {
                return null;
            }
            //构建FileInputStream对象
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                //声明byte数组
                byte[] readBytes;
                //判断文件是否是个空文件
                if (fileInputStream.getChannel().size() == 0) {
                    return null;
                }
                readBytes = new byte[fileInputStream.available()];
                //读取文件中所有字节数据，存储到字节数组中
                fileInputStream.read(readBytes);
                return readBytes;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                //最后，千万别忘记了关闭文件输入流啊
                fileInputStream.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the file is missing, cannot be read, or does not decode as an image.
     */
    public static Bitmap readFileToBitmap(String filePath) {
        try (FileInputStream fis = new FileInputStream(filePath)) {
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Backslashes become slashes and the part after the last one is returned, e.g. "a\b/c.png"
     * gives "c.png"; a trailing separator gives an empty string. A name without separators is
     * returned unchanged.
     */
    public static String pathToFilename(String path) {
        if ((path.contains("\\")) || (path.contains("/"))) {
            path = path
                    .replaceAll("\\\\", "/").replaceAll("\\\\", "/")
                    .replaceAll("\\\\\\\\", "/").replaceAll("\\\\\\\\", "/")
                    .replaceAll("//", "/").replaceAll("//", "/").replaceAll("//", "/");
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return path;
    }


    /**
     * PNG is lossless, so the quality value 100 has no effect. Any failure returns false.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) throws IOException {
        try (FileOutputStream fOut = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG,
                    100,
                    fOut);
            fOut.flush();
            fOut.close();
            return true;
        } catch (Exception e) {
            Log.e("TAG", "", e);
        }
        return false;
    }


    /**
     * Scales the longer side to width or height and the other side in proportion. Example:
     * 1000x500 with width 600 gives 600x300. An image within the size is written as it is.
     */
    public static boolean resizeImageFile(String inputFilePath, int width, int height, String outputFilePath) {
        Bitmap scaledBitmap = null;
        Bitmap originalBitmap = null;
        try (FileInputStream fis = new FileInputStream(inputFilePath)) {
            originalBitmap = BitmapFactory.decodeStream(fis);
            if (originalBitmap == null) return false;
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();
            int newWidth;
            int newHeight;
            if (originalWidth > originalHeight) {
                if (originalWidth > width + 1) {
                    newWidth = width;
                    newHeight = originalHeight * width / originalWidth;
                } else {
                    newWidth = originalWidth;
                    newHeight = originalHeight;
                }
            } else {
                if (originalHeight > height + 1) {
                    newHeight = height;
                    newWidth = originalWidth * height / originalHeight;
                } else {
                    newWidth = originalWidth;
                    newHeight = originalHeight;
                }
            }
            // Calculating the scaling factor
            float scaleWidth = ((float) newWidth) / originalWidth;
            float scaleHeight = ((float) newHeight) / originalHeight;
            // Scale the image using Matrix
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight, matrix, true);
            // Save the resized image to the specified file path
            try (FileOutputStream fos = new FileOutputStream(outputFilePath)) {
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // Release Bitmap resources
            if (scaledBitmap != null && scaledBitmap != originalBitmap) scaledBitmap.recycle();
            if (originalBitmap != null) originalBitmap.recycle();
        }

        return true;
    }

    /**
     * Creates the target's parent directories first and overwrites an existing target; returns
     * false on any failure rather than throwing.
     */
    public static boolean copyFile(String sourceFileName, String targetFileName) throws IOException {

        boolean copied = false;
        try {
            if (exist(sourceFileName) && PathUtility.mkDir((new File(targetFileName)).getParent())) {
                if (!(new File(sourceFileName)).exists()) {
                    return false;
                }
                try (FileInputStream inputStream = new FileInputStream(sourceFileName); FileOutputStream outputStream = new FileOutputStream(targetFileName);) {
                    byte[] buffer = new byte[1444];
                    int byteRead;
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, byteRead);
                    }
                }
                copied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copied;
    }

}
