/*
 * Checks that TaskExecutor runs TaskBase.getResult on a worker thread and reports to the Callback
 * on the main looper. A returned result gives onComplete then anyway; a thrown exception gives
 * onError with its message, then anyway. Both reports arrive in submission order once the looper
 * runs.
 */
package com.synolin.utilities.android.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void resultAndErrorArriveOnTheCreatingLooper() throws Exception {
        final List<String> calls = new ArrayList<>();
        // anyway follows both onComplete and onError, so it appears twice in the final list.
        Callback<String, Exception> callback = new Callback<String, Exception>() {
            @Override
            public void onComplete(String result) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add("complete " + result);
            }

            @Override
            public void onError(Exception error) {
                calls.add("error " + error.getMessage());
            }

            @Override
            public void anyway() {
                calls.add("anyway");
            }
        };
        final String[] workerThread = new String[1];
        // The first task is submitted with a key and the second without one; get() on each waits
        // until the task has run.
        TaskExecutor.getInstance().submitTask("album-1", new TaskExecutor.TaskBase<String>(callback) {
            @Override
            protected String getResult() {
                workerThread[0] = Thread.currentThread().getName();
                return "filled";
            }
        }).get();
        TaskExecutor.getInstance().submitTask(new TaskExecutor.TaskBase<String>(callback) {
            @Override
            protected String getResult() {
                throw new IllegalStateException("no entity");
            }
        }).get();
        // Both tasks are done but no callback has run yet, because they are still queued on the
        // main looper.
        assertTrue(calls.isEmpty());
        // The result was computed on a thread other than the test's.
        assertTrue(!Thread.currentThread().getName().equals(workerThread[0]));

        shadowOf(Looper.getMainLooper()).idle();
        // Callbacks run in submission order, and each anyway comes straight after its task's
        // outcome.
        assertEquals("[complete filled, anyway, error no entity, anyway]", calls.toString());
    }
}
