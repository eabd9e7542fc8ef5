/*
 * Static helpers shared across the app: Application access, heap figures, logging, key-value
 * storage, threading, toasts and pinyin. Most of them hand straight off to the utils package. The
 * Application sits in a volatile field that init sets. getApplication first runs checkInitialized,
 * which tries AppUtils.findApplication and throws if nothing is found. The top activity comes from
 * a provider the app registers with setActivityProvider, and it is null until one is registered.
 */
package com.zentalia.wiimu.common;

import android.app.Activity;
import android.app.Application;

import com.zentalia.wiimu.common.utils.AppUtils;
import com.zentalia.wiimu.common.utils.EncodeUtils;
import com.zentalia.wiimu.common.utils.JsonDeserializer;
import com.zentalia.wiimu.common.utils.KeyValueUtils;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.PinyinUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.zentalia.wiimu.common.utils.ThreadUtils;
import com.zentalia.wiimu.common.utils.ToastUtils2;
import com.zentalia.wiimu.common.utils.log.LogPrinter;
import com.zentalia.wiimu.common.utils.log.Logger2;

public final class CommonUtils {
    /**
     * Both fields are volatile, so a value written on one thread is seen by readers on other
     * threads without locking. Writes to application go through the synchronized init.
     */
    private static volatile Application application;
    private static volatile ActivityProvider activityProvider;

    /**
     * activity
     */
    public interface ActivityProvider {
        Activity getActivity();
    }

    /**
     * 强转类型
     */
    public static <T> T castTo(Object obj, Class<T> clazz) {
        // Returns null instead of throwing when obj has another type or is null, since isInstance
        // is false for null.
        if (clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        return null;
    }

    /**
     * 比较字符串是否相同
     */
    public static boolean isEqual(CharSequence cs1, CharSequence cs2) {
        return StringUtils2.contentEquals(cs1, cs2);
    }

    /**
     * 获取Application
     */
    public static Application getApplication() {
        checkInitialized();
        return application;
    }

    /**
     * 获取剩余可用内存
     */
    public static long getFreeMemory() {
        // Gives the room the heap can still grow into: the heap ceiling minus what is in use. For
        // example, a 256 MB maximum with 40 MB in use gives 216 MB.
        return Runtime.getRuntime().maxMemory() - getUsedMemory();
    }

    /**
     * convert string
     */
    public static String convertString(String key) {
        return KeyValueUtils.getString(key);
    }

    public static Activity getTopActivity() {
        // Null when no provider is registered, so callers must handle a missing activity.
        return null == activityProvider ? null : activityProvider.getActivity();
    }

    /**
     * 获取使用中的内存
     */
    public static long getUsedMemory() {
        // Gives the heap in use: the space reserved so far minus its free part. For example, 64 MB
        // total with 24 MB free gives 40 MB.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * 初始化Application
     */
    public synchronized static void init(Application app) {
        // Replaces the stored Application only when none is set or a different one is passed.
        // Passing an equal one leaves the field unchanged.
        if (application == null || !application.equals(app)) {
            application = app;
        }
    }

    /**
     * 判断当前apk是否是debug
     */
    public static boolean isDebuggable() {
        return AppUtils.isAppDebuggable();
    }

    /**
     * 判断对象是否为空
     */
    public static boolean isEmptyObject(Object object) {
        return ObjectUtils.isEmptyObject(object);
    }

    /**
     * 判断是否内存不足
     */
    public static boolean isLowMemory(long limit) {
        // limit is in bytes and is compared with getFreeMemory. With 216 MB free, a limit of 300
        // MB returns true.
        return getFreeMemory() < limit;
    }

    /**
     * 判断当前是否在主线程
     */
    public static boolean isMainThread() {
        return ThreadUtils.isMainThread();
    }

    /**
     * Whether the text has at least one character.
     */
    public static boolean isNotEmptyString(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * 判断对象是否不为空
     */
    public static boolean isNotEmptyObject(Object object) {
        return ObjectUtils.isNotEmpty(object);
    }

    /**
     * 打印日志
     */
    public static void logObject(Object object) {
        logMessage(JsonDeserializer.toJson(object));
    }

    /**
     * log message
     */
    public static void logMessage(String message) {
        Logger2.info("JaneDoe", message);
    }

    /**
     * 自定义LogPrinter
     */
    public static void addLogPrinter(LogPrinter logPrinter) {
        Logger2.configure(logPrinter);
    }

    /**
     * get string, empty if none
     */
    public static String getStringOrEmpty(String key) {
        return StringUtils2.defaultIfEmpty(KeyValueUtils.getString(key), "");
    }

    /**
     * put key value
     * @param key k
     * @param value v
     */
    public static void putValue(String key, Object value) {
        KeyValueUtils.put(key, value);
    }

    /**
     * 子线程执行任务
     */
    public static void runOnBackground(Runnable runnable) {
        ThreadUtils.runOnBackground(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it is queued on the main handler and runs later.
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.getMainHandler().post(runnable);
        }
    }

    /**
     * log message under the module's tag
     */
    public static void kLog(String message) {
        logMessage(message);
    }

    /**
     * The text with Chinese characters spelt in pinyin (other characters kept), for sorting.
     */
    public static String pinyin(String text) {
        // A null text returns the empty string without reaching the converter.
        return text == null ? "" : PinyinUtils.ccs2Pinyin(text);
    }

    /**
     * run delayed
     */
    public static void runDelayed(Runnable runnable, long delayMillis) {
        ThreadUtils.runDelayed(runnable, delayMillis);
    }

    /**
     * 弹出toast
     */
    public static void showToast(String message) {
        ToastUtils2.showMessage(message);
    }

    /**
     * 设置ActivityProvider
     */
    public static void setActivityProvider(ActivityProvider provider) {
        activityProvider = provider;
    }

    /**
     * 检查初始化合法性
     */
    private static synchronized void checkInitialized() {
        // Fallback for when init was never called: ask AppUtils for the Application. The method is
        // synchronized so that concurrent first calls do not both run the lookup at once.
        if (application == null) {
            init(AppUtils.findApplication());
        }
        if (application == null) {
            // If the field is still null after the fallback, callers get an Error instead of a
            // null Application.
            throw new ExceptionInInitializerError("请先在全局Application中调用 Utils.init() 初始化！");
        }
    }
}
