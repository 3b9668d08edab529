/*
 * Runs Callable tasks on one process-wide thread pool and sends each task's outcome back through
 * an Android Handler to a Callback. TaskBase.call computes getResult on a pool thread, then posts
 * either the result or the thrown exception as a message; the handler calls onComplete or onError
 * and then anyway. submitTask with a placeholder keeps at most one unfinished Future per key, in a
 * map shared through the singleton.
 */
package com.synolin.utilities.android.util;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private final static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private final static int THREAD_TIMEOUT_DURATION = 5;

    private final static TimeUnit THREAD_TIMEOUT_UNIT = TimeUnit.SECONDS;

    /**
     * Keyed by placeholder; an entry is replaced only by a later keyed submit, once its Future is
     * done.
     */
    private static Map<Object, Future> activeTasks;

    public static abstract class TaskBase<ResultType>
            implements Callable<ResultType> {


        private final static int MSG_CALLBACK_RESULT = 1;
        private final static int MSG_CALLBACK_ERROR = 2;

        private final com.synolin.utilities.android.util.Callback<ResultType, Exception> callback;

        public TaskBase (final com.synolin.utilities.android.util.Callback<ResultType, Exception> callback) {
            this.callback = CallbackHelper.getNotNullCallback(callback);
        }

        /**
         * Built by the no-argument Handler constructor while the TaskBase is constructed, so it
         * dispatches on that thread's Looper; building a task on a thread without a Looper throws.
         */
        private final Handler callbackHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case MSG_CALLBACK_RESULT:
                        callback.onComplete((ResultType) msg.obj);
                        break;
                    case MSG_CALLBACK_ERROR:
                        callback.onError((Exception) msg.obj);
                        break;
                }
                // Runs after either branch, so it fires once for each posted message, whether the
                // task succeeded or failed.
                callback.anyway();
            }
        };

        private void performCallback(final int message, final Object obj) {
            callbackHandler.obtainMessage(message, obj).sendToTarget();
        }

        @Override
        public ResultType call() throws Exception {
            ResultType result = null;
            try {
                result = getResult();
                final int msgType = MSG_CALLBACK_RESULT;
                performCallback(msgType, result);
            } catch (Exception e) {
                final int msgType = MSG_CALLBACK_ERROR;
                performCallback(msgType, e);
            }
            // On failure the exception reaches only the callback and this returns null, so the
            // Future completes normally.
            return result;
        }

        protected abstract ResultType getResult();
    }


    private final ExecutorService executorService;

    private TaskExecutor (){
        executorService = new ThreadPoolExecutor(NUMBER_OF_CORES,
                                                 NUMBER_OF_CORES * 2,
                                                 THREAD_TIMEOUT_DURATION,
                                                 THREAD_TIMEOUT_UNIT,
                                                 new LinkedBlockingQueue<>());
        activeTasks = new HashMap<>();
    }

    /**
     * The holder class is loaded on the first getInstance call, which builds the executor lazily
     * and only once.
     */
    static class SingletonHolder {
        public final static TaskExecutor INSTANCE = new TaskExecutor();

        private SingletonHolder() {}
    }

    public static TaskExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Future submitTask(final TaskBase task){
        return executorService.submit(task);
    }

    public synchronized Future submitTask(final Object placeholder, final TaskBase task){
        Future future = activeTasks.get(placeholder);
        if (future != null) {
            if (future.isDone()) {
                future = null;
            }
        }

        if (future == null) {
            future = executorService.submit(task);
            activeTasks.put(placeholder, future);
        }

        return future;
    }
}
