package com.zentalia.statisticslibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to a log file of the app's log directory, so that they go with the next log
 * upload.
 */
public class PrintLogsUtil {
    private static volatile File logFile;

    /** Logs go to the file "<dirPath>.log". */
    public static synchronized void init(Context context, String dirPath) {
        File file = new File(dirPath + ".log");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        logFile = file;
    }

    public static synchronized void d(String tag, String message) {
        File file = logFile;
        if (file == null) {
            LPLogRecordUtil.d(tag + ": " + message);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " D/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            LPLogRecordUtil.d("PrintLogsUtil.d error = " + e.getMessage());
        }
    }
}
