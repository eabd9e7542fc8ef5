/*
 * Routes text logging through one shared LoggerConfig that holds an enabled flag and a LogPrinter.
 * Messages are dropped until configure is given a non-null printer, which both enables output and
 * installs that printer; the LogcatPrinter made in the constructor is never used while the flag
 * stays false.
 */
package com.zentalia.wiimu.common.utils.log;

import android.util.Log;

/**
 * 简单的文本日志输出，提供 debug 和 info 级别
 */
public final class Logger2 {

    /**
     * Configuration Logger.
     */
    public static LoggerConfig configure(LogPrinter printer) {
        // A null printer disables logging and also clears the printer, so isLoggable is false
        // either way.
        LoggerConfig.InstanceHolder.INSTANCE.setEnabled(printer != null);
        return LoggerConfig.InstanceHolder.INSTANCE.setPrinter(printer);
    }

    public static class LoggerConfig {

        private boolean enabled = false;
        private String tag = "lib-common";
        private LogPrinter printer;

        private LoggerConfig() {
            printer = new LogcatPrinter();
        }

        public LoggerConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * INSTANCE is built on first use of the holder, under the JVM's class-initialisation
         * locking.
         */
        static class InstanceHolder {
            static LoggerConfig INSTANCE = new LoggerConfig();
        }

        public boolean isLoggable() {
            return printer != null && enabled;
        }

        public void log(final int priority, final String tag, final String msg, final Throwable tr) {
            if (isLoggable()) {
                printer.printLog(priority, tag, msg, tr);
            }
        }

        public LoggerConfig setPrinter(LogPrinter printer) {
            this.printer = printer;
            return this;
        }
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Despite its generic name, this logs at INFO level.
     */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    private static void log(final int logLevel, final String tag, final String msg, Throwable tr) {
        LoggerConfig.InstanceHolder.INSTANCE.log(logLevel, tag, msg, tr);
    }
}
