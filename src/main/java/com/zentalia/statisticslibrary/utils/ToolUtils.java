/*
 * Keeps the library's settings as strings in one private SharedPreferences file, including the
 * saved device-info answer and its expiry time. Also formats timestamps and random hex ids. It
 * copies and zips log files and directories, walking the trees depth-first. The file methods throw
 * IOException where a path is missing or a directory cannot be made.
 */
package com.zentalia.statisticslibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zentalia.statisticslibrary.bean.DeviceBackData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Settings the statistics library keeps on the phone (its own preferences file), the current
 * time as reported, and the file work of log uploads (copy, zip).
 */
public class ToolUtils {
    private static final String PREFS = "lp_statistics_config";
    private static final String KEY_AWS_MSG = "AWS_MSG";
    private static final String KEY_BLE_VERSION = "BLE_VERSION";
    private static final String KEY_DIRECT_VERSION = "DIRECT_VERSION";
    private static final String KEY_OPTION_DEVICE = "NOW_OPTION_DEVICE";
    /**
     * A default lifetime of 86,400 seconds (one day) for a saved device-info answer.
     */
    private static final long DEFAULT_VALID_SECONDS = 24 * 60 * 60;

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Gives defaultValue when the key is absent.
     */
    public static String ReadConfigStringData(Application application, String key, String defaultValue) {
        return prefs(application).getString(key, defaultValue);
    }

    public static void WriteConfigData(Application application, String key, String value) {
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs(application).edit().putString(key, value).apply();
    }

    /** The server's device-info answer saved last, or null. */
    public static DeviceBackData.ApiBean.DataBean ReadAwsMsg(Application application) {
        // An empty saved value or unreadable JSON reads back as null through GsonCore.
        return GsonCore.fromJson(ReadConfigStringData(application, KEY_AWS_MSG, ""), DeviceBackData.ApiBean.DataBean.class);
    }

    /** Saves the answer with the time it stops being valid (a day when the server gives none). */
    public static void saveAwsMsg(Application application, DeviceBackData.ApiBean.DataBean data) {
        // A null answer is ignored, and the previously saved one stays.
        if (data == null) {
            return;
        }
        // A validSeconds of 0 or less means the one-day default. For example, 3600 sets the expiry
        // to now plus 3,600,000 ms.
        long seconds = data.getValidSeconds() > 0 ? data.getValidSeconds() : DEFAULT_VALID_SECONDS;
        // Sets the expiry on the caller's object before saving it, so the caller sees the new
        // value as well.
        data.setExpireAt(System.currentTimeMillis() + seconds * 1000);
        WriteConfigData(application, KEY_AWS_MSG, GsonCore.toJson(data));
    }

    /** No saved answer, or its time is over. */
    public static boolean isExpire(DeviceBackData.ApiBean.DataBean data) {
        // A null answer counts as expired, and so does the exact moment the time runs out (>=).
        return data == null || System.currentTimeMillis() >= data.getExpireAt();
    }

    public static String getBLEVersion(Application application) {
        // "" when no version has been saved yet.
        return ReadConfigStringData(application, KEY_BLE_VERSION, "");
    }

    public static void setBLEVersion(Application application, String version) {
        WriteConfigData(application, KEY_BLE_VERSION, version);
    }

    public static String getDirectVersion(Application application) {
        return ReadConfigStringData(application, KEY_DIRECT_VERSION, "");
    }

    public static void setDirectVersion(Application application, String version) {
        WriteConfigData(application, KEY_DIRECT_VERSION, version);
    }

    /** The uuid of the speaker being set up. */
    public static String getNowOptionDevice(Application application) {
        // "" when no speaker uuid has been saved.
        return ReadConfigStringData(application, KEY_OPTION_DEVICE, "");
    }

    public static void setNowOptionDevice(Application application, String uuid) {
        WriteConfigData(application, KEY_OPTION_DEVICE, uuid);
    }

    /** Now, as the events report it: local time with milliseconds and zone. */
    public static String getNowTime() {
        // A new formatter on each call, because SimpleDateFormat can't be shared across threads.
        // Locale.US keeps digits ASCII, and Z adds the offset such as +0100.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(new Date());
    }

    /**
     * Each character is one of 0-9 and a-f, drawn from SecureRandom; a length of 0 gives "".
     */
    public static String randomHexString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** Copies a file, or a directory with all it holds, into the directory destDir. */
    public static void copy(String srcPath, String destDir) throws IOException {
        // Empty paths fail at once instead of resolving against the working directory.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destDir)) {
            throw new IOException("copy: empty path");
        }
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException("copy: no such file " + srcPath);
        }
        File dest = new File(destDir);
        // The destination directory is created, parents included, when missing.
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("copy: can't create " + destDir);
        }
        copyInto(src, dest);
    }

    private static void copyInto(File src, File destDir) throws IOException {
        // The source keeps its own name inside the destination, so copy("/a/logs", "/b") fills
        // /b/logs.
        File target = new File(destDir, src.getName());
        if (src.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("copy: can't create " + target);
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are copied into the new target, which rebuilds the tree one level
                    // down each time.
                    copyInto(child, target);
                }
            }
            return;
        }
        // An existing target file is overwritten, not appended to.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Zips the directory (or file) srcPath into the file zipPath. */
    public static void makeZIP(String srcPath, String zipPath) throws IOException {
        // A missing source throws before the zip file is created.
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException("makeZIP: no such file " + srcPath);
        }
        File zip = new File(zipPath);
        File parent = zip.getParentFile();
        // Missing parent directories of the zip file are created; a failure there shows up when
        // the stream opens.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (src.isDirectory()) {
                File[] children = src.listFiles();
                if (children != null) {
                    // The source directory's own name is left out, so its children sit at the root
                    // of the zip. For example, logs/a.log and logs/sub/b.log become "a.log",
                    // "sub/" and "sub/b.log".
                    for (File child : children) {
                        addToZip(out, child, "");
                    }
                }
            } else {
                // A single file is stored at the root under its own name.
                addToZip(out, src, "");
            }
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String prefix) throws IOException {
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            // A directory gets an empty entry ending in "/" so that it exists even when it has no
            // files.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The path grows by one directory name at each level, which gives nested entry
                    // names.
                    addToZip(out, child, name + "/");
                }
            }
            return;
        }
        // Each file gets an entry named after its path relative to the root; its bytes follow the
        // entry header.
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
