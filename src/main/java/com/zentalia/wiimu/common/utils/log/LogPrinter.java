package com.zentalia.wiimu.common.utils.log;

/**
 * Log printer interface.
 */
public interface LogPrinter {
	/**
     * Print the log.
     *
     * @param priority The log level corresponding to the Log class.
     * @param tag Log tags.
     * @param msg Log content.
     * @param tr Abnormal content.
     */
	void printLog(int priority, String tag, String msg, Throwable tr);
}
