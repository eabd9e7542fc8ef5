/*
 * Logs every message to logcat and, once a log folder is set up, to a file as well. Every entry
 * point, whether static or through the shared Printer, ends in emit. emit picks the tag, appends
 * any stack trace, prints to logcat and hands the line to writeToFile. File output needs
 * AppLog.init first: startFileLog then sets the file path and starts one daemon writer thread.
 * writeToFile queues each formatted line on that thread, which owns the writer and opens it on the
 * first write. AppLog.release closes the writer on that thread and stops it, and later lines go to
 * logcat only.
 */
package com.galsaza.action.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's log. Every line goes to logcat under its tag; after {@link AppLog#init()} each line is
 * also appended, on one background thread, to the app's log file, which
 * {@link AppLog#release(Context)} flushes and closes.
 *
 * Callers reach it in several forms: the static methods here and in {@link AppLog}, and the
 * shared {@link Printer} under the names INSTANCE, instance, Companion, appLog, log, logger and
 * LogPrinter. All of them write through the same printer.
 */
public final class AppLogger {

    private static final String DEFAULT_TAG = "AppLog";
    /**
     * This is 10 MiB. It is checked only when file logging starts, not on each write.
     */
    private static final long MAX_FILE_SIZE = 10L * 1024 * 1024;

    /**
     * One Printer shared by every alias below, so each name writes through the same code. They are
     * static finals, so they are set before any static method runs.
     */
    public static final Printer INSTANCE = new Printer();
    public static final Printer instance = INSTANCE;
    public static final Printer Companion = INSTANCE;
    public static final Printer appLog = INSTANCE;
    public static final Printer log = INSTANCE;
    public static final Printer logger = INSTANCE;
    public static final Printer LogPrinter = INSTANCE;

    /**
     * fileExecutor and logFile are read and set under the class lock. fileWriter is used only
     * inside tasks running on fileExecutor's single thread.
     */
    private static ExecutorService fileExecutor;
    private static Writer fileWriter;
    private static File logFile;

    private AppLogger() {
    }

    public static void e(String tag, Object msg) { INSTANCE.e(tag, msg); }
    public static void error(String tag, Object msg) { INSTANCE.error(tag, msg); }
    public static void i(String tag, Object msg) { INSTANCE.i(tag, msg); }
    public static void info(String tag, Object msg) { INSTANCE.info(tag, msg); }
    public static void logI(String tag, Object msg) { INSTANCE.logI(tag, msg); }
    public static void d(Object msg) { INSTANCE.d(msg); }
    public static void d(String tag, Object msg) { INSTANCE.d(tag, msg); }
    public static void debug(String tag, Object msg) { INSTANCE.debug(tag, msg); }
    public static void w(String tag, Object msg) { INSTANCE.w(tag, msg); }
    public static void warn(String tag, Object msg) { INSTANCE.warn(tag, msg); }
    public static void log(Object msg) { INSTANCE.log(msg); }
    public static void log(String tag, Object msg) { INSTANCE.log(tag, msg); }

    /**
     * Returns at once if file logging is already running or no folder is given, so a second init
     * keeps the first file. If the folder cannot be made, the executor stays null and lines go to
     * logcat only.
     */
    static synchronized void startFileLog(File dir) {
        if (fileExecutor != null || dir == null) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Only the path is set here; the first queued write opens the file.
        logFile = new File(dir, "app.log");
        // A file over the cap is started again rather than appended to.
        if (logFile.length() > MAX_FILE_SIZE) {
            logFile.delete();
        }
        // A single thread keeps the queued lines in call order. Being a daemon, it does not keep
        // the process alive.
        fileExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "AppLog-writer");
            t.setDaemon(true);
            return t;
        });
    }

    /** The file that the lines go to once AppLog.init has run (null before), as LogPaths names it. */
    static synchronized String logFilePath() {
        return logFile == null ? null : logFile.getAbsolutePath();
    }

    /**
     * The executor is taken out under the lock first, so from then on writeToFile finds null and
     * queues nothing more. A line that read the old executor just before is rejected after
     * shutdown, and its catch absorbs that.
     */
    static void stopFileLog() {
        ExecutorService executor;
        synchronized (AppLogger.class) {
            executor = fileExecutor;
            fileExecutor = null;
        }
        if (executor == null) {
            return;
        }
        // The close task is queued behind any pending lines, so they are written first.
        // awaitTermination then waits up to 2 seconds and returns even if the queue has not
        // drained.
        executor.execute(() -> {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException ignored) {
            }
            fileWriter = null;
        });
        executor.shutdown();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    static void emit(int priority, String tag, Object msg, Throwable tr) {
        // A null or empty tag falls back to "AppLog", and String.valueOf prints a null message as
        // "null".
        String t = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, t, text);
        writeToFile(priority, t, text);
    }

    private static void writeToFile(int priority, String tag, String text) {
        final ExecutorService executor;
        final File file;
        synchronized (AppLogger.class) {
            executor = fileExecutor;
            file = logFile;
        }
        if (executor == null) {
            return;
        }
        // The line is built on the caller's thread, so its time is when the message was logged,
        // not when it was written. Tag "Net", info message "ok" gives "MM-dd HH:mm:ss.SSS I/Net:
        // ok" plus a newline.
        final String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + ' ' + levelChar(priority) + '/' + tag + ": " + text + '\n';
        try {
            executor.execute(() -> {
                try {
                    // The writer opens in append mode on first use, and again after a failed write
                    // has dropped it. The flush after each line puts the line in the file right
                    // away.
                    if (fileWriter == null) {
                        fileWriter = new FileWriter(file, true);
                    }
                    fileWriter.write(line);
                    fileWriter.flush();
                } catch (IOException e) {
                    // The line stays in logcat; the file is reopened on the next write.
                    try {
                        if (fileWriter != null) {
                            fileWriter.close();
                        }
                    } catch (IOException ignored) {
                    }
                    fileWriter = null;
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException ignored) {
            // released meanwhile
        }
    }

    /**
     * ERROR, ASSERT and any other priority map to 'E', so AppLog.a lines read E in the file while
     * logcat keeps ASSERT.
     */
    private static char levelChar(int priority) {
        switch (priority) {
            case Log.VERBOSE: return 'V';
            case Log.DEBUG: return 'D';
            case Log.INFO: return 'I';
            case Log.WARN: return 'W';
            default: return 'E';
        }
    }

    /** The shared printer behind every instance-style call. */
    public static final class Printer {
        /**
         * The constructor is package-private, so outside this package a Printer is reached only
         * through the shared fields.
         */
        Printer() {
        }

        public void e(String tag, Object msg) { emit(Log.ERROR, tag, msg, null); }
        public void error(String tag, Object msg) { emit(Log.ERROR, tag, msg, null); }
        public void w(String tag, Object msg) { emit(Log.WARN, tag, msg, null); }
        public void warn(String tag, Object msg) { emit(Log.WARN, tag, msg, null); }
        public void i(String tag, Object msg) { emit(Log.INFO, tag, msg, null); }
        public void info(String tag, Object msg) { emit(Log.INFO, tag, msg, null); }
        public void logI(String tag, Object msg) { emit(Log.INFO, tag, msg, null); }
        public void log(Object msg) { emit(Log.INFO, DEFAULT_TAG, msg, null); }
        public void log(String tag, Object msg) { emit(Log.INFO, tag, msg, null); }
        public void write(String tag, Object msg) { emit(Log.INFO, tag, msg, null); }
        public void d(Object msg) { emit(Log.DEBUG, DEFAULT_TAG, msg, null); }
        public void d(String tag, Object msg) { emit(Log.DEBUG, tag, msg, null); }
        public void debug(Object msg) { emit(Log.DEBUG, DEFAULT_TAG, msg, null); }
        public void debug(String tag, Object msg) { emit(Log.DEBUG, tag, msg, null); }
        public void verbose(String tag, Object msg) { emit(Log.VERBOSE, tag, msg, null); }
    }

    /** Static form of the same log, imported as AppLogger.AppLog. */
    public static final class AppLog {
        public static final Printer INSTANCE = AppLogger.INSTANCE;

        private AppLog() {
        }

        /**
         * Starts appending lines to the app's log file, in the "Log" folder of the app's external
         * files (internal files when there is no external storage).
         */
        public static void init() {
            // With no context available yet, init returns and file logging stays off.
            Context context = com.common.util.AppHolder.get();
            if (context == null) {
                return;
            }
            // getExternalFilesDir returns null when external storage is unavailable, hence the
            // fallback. The file ends up as Log/app.log under the chosen base.
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            startFileLog(new File(base, "Log"));
        }

        /** Flushes and closes the log file; logcat output goes on. */
        public static void release(Context context) {
            // The context is not used, so passing null works the same.
            stopFileLog();
        }

        public static void e(String tag, Object msg) { INSTANCE.e(tag, msg); }
        public static void error(String tag, Object msg) { INSTANCE.error(tag, msg); }
        public static void a(String tag, Object msg) { emit(Log.ASSERT, tag, msg, null); }
        public static void warn(String tag, Object msg) { INSTANCE.warn(tag, msg); }
        public static void i(String tag, Object msg) { INSTANCE.i(tag, msg); }
        public static void info(String tag, Object msg) { INSTANCE.info(tag, msg); }
        public static void log(String tag, Object msg) { INSTANCE.log(tag, msg); }
        public static void print(Object msg) { INSTANCE.log(msg); }
        public static void print(String tag, Object msg) { INSTANCE.log(tag, msg); }
        public static void d(Object msg) { INSTANCE.d(msg); }
        public static void debug(Object msg) { INSTANCE.d(msg); }
        public static void debug(String tag, Object msg) { INSTANCE.debug(tag, msg); }
        public static void verbose(String tag, Object msg) { INSTANCE.verbose(tag, msg); }
    }
}
