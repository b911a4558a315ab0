/*
 * A single shared instance that posts Runnables to the main looper.
 */
package com.prinoren.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();

    public static ThreadManager getInstance() {
        return instance;
    }

    /**
     * 投递到主线程执行
     */
    public void runOnUIThread(Runnable runnable) {
        // Even on the main thread the runnable is queued and runs later, not inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
