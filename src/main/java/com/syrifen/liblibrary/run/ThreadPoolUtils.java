/*
 * Runs each submitted Runnable on one shared cached pool, which reuses idle threads and adds
 * threads when none are free.
 */
package com.syrifen.liblibrary.run;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
