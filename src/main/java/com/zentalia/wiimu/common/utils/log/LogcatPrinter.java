/*
 * Sends log text to Android Logcat. printLog merges the message with any stack trace, printChunked
 * splits the result into 4000-character pieces, and printByPriority maps each piece's level to the
 * matching Log call.
 */
package com.zentalia.wiimu.common.utils.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Output logs to the console.
 */
public class LogcatPrinter implements LogPrinter {
	@SuppressWarnings("WeakerAccess")
	public LogcatPrinter() {
	}

	/**
	 * Converts an exception to a String.
	 */
	private String stackTraceToString(Throwable throwable) {
		StringWriter errors = new StringWriter(256);
		PrintWriter pw = new PrintWriter(errors, false);
		throwable.printStackTrace(pw);
		pw.flush();
		return errors.toString();
	}



	/**
	 * Prints the log through LogCat.
	 */
	private void printByPriority(int priority, String tag, String msg) {
		switch (priority) {
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			case Log.ASSERT:
				Log.wtf(tag, msg);
				break;
			// VERBOSE and any level outside the Android constants fall through to Log.v.
			default:
				Log.v(tag, msg);
		}
	}
	@Override
	public void printLog(int priority, String tag, String msg, Throwable tr) {
		// An empty message counts as absent, so a throwable alone prints just its stack trace, and
		// nothing is printed when both are absent.
		if (msg != null && msg.length() == 0) {
			msg = null;
		}
		if (msg == null) {
			if (tr == null) {
				return;
			}
			msg = stackTraceToString(tr);
		} else {
			if (tr != null) {
				msg += "\n" + stackTraceToString(tr);
			}
		}
		// 对超长日志进行分段打印
		printChunked(priority, tag, msg);
	}

	// 按每段 4000 个字符分段输出日志
	public void printChunked(int priority, String tag, String msg) {
		int msgSize = msg.length();
		int chunkSize = 4000;
		// For 8500 characters chunkCount is 2: pieces 0-4000 and 4000-8000 print in the loop, then
		// the last 500 from 8000.
		int chunkCount = msgSize / chunkSize; // integer division
		if (chunkCount > 0) {
			int i = 0;
			int startIndex = i * chunkSize;
			for (i = 0; i < chunkCount; i++) {
				startIndex = i * chunkSize;
				printByPriority(priority, tag, msg.substring(startIndex, startIndex + chunkSize));
			}
			printByPriority(priority, tag, msg.substring(startIndex + chunkSize));
		} else {
			printByPriority(priority, tag, msg);
		}
	}

}
