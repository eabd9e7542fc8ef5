package com.zentalia.wiimu.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** File helpers of the log writers: list, size, sort, create and delete log files. */
public final class PairingTypes {

    private static final String TAG = "LogFiles";

    private PairingTypes() {
    }

    /** The files of dir that filter accepts; empty (never null) when dir is missing. */
    public static File[] listFiles(String dir, FileFilter filter) {
        if (dir == null) {
            return new File[0];
        }
        File[] files = new File(dir).listFiles(filter);
        return files == null ? new File[0] : files;
    }

    public static boolean hasFiles(File[] files) {
        return files != null && files.length > 0;
    }

    /** Total size in bytes of the files; null entries count 0. */
    public static long totalLength(File[] files) {
        long total = 0;
        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    total += f.length();
                }
            }
        }
        return total;
    }

    /** The non-null files in the comparator's order. */
    public static List<File> sortFiles(File[] files, Comparator<File> comparator) {
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    list.add(f);
                }
            }
        }
        Collections.sort(list, comparator);
        return list;
    }

    /** Creates the file (and its folders) when missing; null when that fails. */
    public static File createFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "createFile " + path + ": " + e);
            return null;
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            Log.w(TAG, "could not delete " + file);
        }
    }

    /** A log line could not be written; it is dropped. */
    public static void onWriteError() {
        Log.w(TAG, "log write failed, line dropped");
    }
}
