package com.synolin.utilities.android.os;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background thread with its own message queue, started on construction.
 */
public class QueueThread extends HandlerThread {

    private Handler handler;

    public QueueThread(String name) {
        super(name);
        start();
    }

    /**
     * Waits until the thread's Looper is prepared; the same Handler is returned on every call.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler;
    }
}
