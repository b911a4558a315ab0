/*
 * Runs one listener's background work on a shared thread pool and delivers the result on the main
 * thread. execute calls onTaskStart and onPrepare on the calling thread, then doInBackground on a
 * pool thread, then posts onResult to the main looper. setListener must come before execute.
 */
package com.selderex.sdk2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络任务: doInBackground 在子线程执行, 结果回到主线程 (同 AsyncTask)
 */
public class NetTask {
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones. Requests
     * are not queued behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NetTaskListener listener;
    private int taskId = 0;

    public interface NetTaskListener {
        default void onTaskStart(int taskType) {
        }

        default void onCancelled(int taskType) {
        }

        void onPrepare(int taskType, Object caller);

        void onProgress(int taskType, Object... process);

        Object doInBackground(int taskType, Object caller);

        void onResult(int taskType, Object result);
    }

    public void setListener(NetTaskListener listener) {
        this.listener = listener;
    }

    public void execute() {
        listener.onTaskStart(taskId);
        listener.onPrepare(taskId, this);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = listener.doInBackground(taskId, NetTask.this);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result becomes an empty string, so onResult never receives null
                        // and callers may call toString on it.
                        listener.onResult(taskId, result == null ? "" : result);
                    }
                });
            }
        });
    }
}
