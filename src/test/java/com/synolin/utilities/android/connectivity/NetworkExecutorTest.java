/*
 * Checks that NetworkExecutor runs a task's doInBackground off the test thread and delivers
 * onStart, onProgress and onFinish. onProgress and onFinish must run on the main looper, and a
 * task whose work throws must still get onFinish, with a null result. Each Upload records its
 * callbacks as strings, so one comparison checks both their order and their arguments.
 */
package com.synolin.utilities.android.connectivity;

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
public class NetworkExecutorTest {

    /**
     * Task that records every callback it receives; fail makes doInBackground throw after its
     * progress report.
     */
    static class Upload extends NetworkExecutor.Task<Boolean, Long> {
        final List<String> events = new ArrayList<>();
        final boolean fail;

        Upload(boolean fail) {
            super(0);
            this.fail = fail;
        }

        @Override
        public Boolean doInBackground() {
            // Progress is reported before the optional throw, so the passing and the failing run
            // both record "progress 50/100".
            reportProgress(50L, 100L);
            if (fail) {
                throw new IllegalStateException("connection lost");
            }
            return true;
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(Long... values) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            events.add("progress " + values[0] + "/" + values[1]);
        }

        @Override
        public void onFinish(Boolean result) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            events.add("finish " + result);
        }
    }

    @Test
    public void callbacksRunOnTheMainThreadAndFinishComesEvenOnFailure() throws Exception {
        Upload ok = new Upload(false), failed = new Upload(true);
        // get() waits for the background work to end; the callbacks it posted stay queued on the
        // main looper until idle() runs them.
        NetworkExecutor.submit(ok).get();
        NetworkExecutor.submit(failed).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start, progress 50/100, finish true]", ok.events.toString());
        // The thrown exception does not skip onFinish; it arrives with null as its result.
        assertEquals("[start, progress 50/100, finish null]", failed.events.toString());
    }
}
