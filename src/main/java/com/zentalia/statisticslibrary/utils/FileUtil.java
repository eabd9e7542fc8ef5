/*
 * Checks for and deletes the files and directories used by log uploads, treating empty paths as
 * absent.
 */
package com.zentalia.statisticslibrary.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Files of the log uploads.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file, or the directory with all it holds. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Depth-first: the children go first, because File.delete fails on a directory that is not
     * empty.
     */
    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The results for children are ignored; a child that stays behind makes the
                    // directory's own delete fail.
                    delete(child);
                }
            }
        }
        // The result is only that of this file or directory; a missing path gives false.
        return file.delete();
    }
}
