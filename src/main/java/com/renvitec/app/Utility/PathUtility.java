package com.renvitec.app.Utility;

import android.util.Log;

import java.io.File;

public class PathUtility {

    // 删除文件夹和文件夹里面的文件
    public static boolean deleteAllFile(String pathStr) {
        // Deletes depth-first and stops at the first failure, leaving whatever was already removed
        // deleted. The directory itself goes last, since only an empty one can be removed. A path
        // that is not a directory returns false.
        File file = new File(pathStr);
        if (!file.exists() || !file.isDirectory()) {
            Log.d("PathUtility", "deleteAllFile: dir not found: " + pathStr);
            return false;
        }
        boolean deleted = true;
        File[] tempList = file.listFiles();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            temp = tempList[i];
            if (temp.isFile()) {
                deleted = deleteFile(temp.getAbsolutePath());
                if (!deleted) break;
            } else if (temp.isDirectory()) {
                deleted = deleteAllFile(temp.getAbsolutePath());// 先删除文件夹里面的文件
                if (!deleted) break;
            }
        }

        if (!deleted) {
            Log.d("PathUtility", "deleteAllFile failed");
            return false;
        }
        //删除空文件夹
        if (!file.delete()) {
            return false;
        } else {
            Log.d("PathUtility", "deleteAllFile success: " + pathStr);
            return true;
        }
    }

    // 删除文件
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);

        if (!file.exists() || !file.isFile()) {
            Log.d("PathUtility", "file not found: " + fileName);
            return false;
        }
        // 删除文件
        if (file.delete()) {
            Log.d("PathUtility", "deleteFile success: " + fileName);
            return true;
        } else {
            Log.d("PathUtility", "deleteFile failed: " + fileName);
            return false;
        }
    }

    /**
     * True when the path already exists or when all missing directories, parents included, were
     * created.
     */
    public static boolean mkDir(String dirPath) {
        File dirFile = new File(dirPath);
        if (dirFile.exists()) {
            return true;
        } else {
            return dirFile.mkdirs();
        }
    }
}
