/*
 * Runs Task objects on a shared fixed-size thread pool and routes their callbacks to the main
 * thread. submit creates the pool lazily, posts onStart to the main looper, then queues execute on
 * a worker. execute runs doInBackground and posts onFinish even when that throws. Every post lands
 * in the same main-looper queue, and onStart is posted before the worker is queued, so it is
 * handled before any progress or finish message.
 */
package com.synolin.utilities.android.connectivity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs network tasks on background threads. A task's onStart, onProgress and onFinish are delivered
 * on the main thread, in that order.
 */
public final class NetworkExecutor {

    private static final String TAG = NetworkExecutor.class.getSimpleName();
    /**
     * There are at least two threads, even on a single-core device.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static ExecutorService executorService;

    private NetworkExecutor() {
    }

    public abstract static class Task<Result, Progress> {

        protected final int taskId;

        public Task(int taskId) {
            this.taskId = taskId;
        }

        /**
         * Runs on a worker thread.
         */
        public abstract Result doInBackground();

        /**
         * Called from the worker; the values reach onProgress on the main thread.
         */
        @SafeVarargs
        protected final void reportProgress(final Progress... values) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onProgress(values);
                }
            });
        }

        public void onStart() {
        }

        @SuppressWarnings("unchecked")
        public void onProgress(Progress... values) {
        }

        /**
         * Called once per task, whether it succeeded or not; result is null when doInBackground
         * threw.
         */
        public void onFinish(Result result) {
        }

        private void execute() {
            Result result = null;
            try {
                result = doInBackground();
            } catch (RuntimeException e) {
                Log.e(TAG, "Task " + taskId + " failed", e);
            } finally {
                final Result finalResult = result;
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onFinish(finalResult);
                    }
                });
            }
        }
    }

    private static Handler mainHandler() {
        // A new Handler on each call still posts to the one main-looper queue, so messages keep
        // the order they were posted in.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * It is synchronized so that two threads calling it first at the same moment create one pool,
     * not two.
     */
    public static synchronized void init() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(POOL_SIZE);
        }
    }

    public static Future<?> submit(final Task<?, ?> task) {
        init();
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                task.onStart();
            }
        });
        // If the returned Future is cancelled before a worker picks the task up, execute never
        // runs, so onFinish is never posted.
        return executorService.submit(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }
}
