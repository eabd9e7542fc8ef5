/*
 * Lazily creates and hands out two process-wide executors. One is an unbounded cached pool for
 * independent tasks. The other is a single-thread executor that runs submitted tasks one at a
 * time, in the order they were submitted.
 */
package com.zentalia.lpmdpkit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    private static ExecutorService singleThreadPool;
    private static ExecutorService cachedThreadPool;


    public static ExecutorService getCachedThreadPool() {
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        return cachedThreadPool;
    }


    public static synchronized ExecutorService getSingleThreadPool() {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        return singleThreadPool;
    }

}
