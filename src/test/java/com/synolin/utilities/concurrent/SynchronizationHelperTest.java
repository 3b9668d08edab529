/*
 * Checks that SynchronizationHelper.performBarrierFor holds a thread on a shared lock until
 * notifyAllFor has been called as many times as the permits it needs, with the count kept in a
 * shared OutValue.
 */
package com.synolin.utilities.concurrent;

import com.synolin.utilities.util.OutValue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SynchronizationHelperTest {

    @Test
    public void barrierOpensOnlyWhenAllPermitsArrived() throws Exception {
        final Object lock = new Object();
        // The permit count shared by the waiting side and the notifying side; it ends at 2 after
        // two notifications.
        final OutValue<Integer> permits = new OutValue<>();
        final CountDownLatch passed = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SynchronizationHelper.performBarrierFor(lock, permits, 2);
                passed.countDown();
            }
        }).start();

        SynchronizationHelper.notifyAllFor(lock, permits);
        // After one of the two permits, the worker must still be blocked 200 ms later.
        assertFalse(passed.await(200, TimeUnit.MILLISECONDS));
        SynchronizationHelper.notifyAllFor(lock, permits);
        // The second permit releases the worker; 2 s bounds the wait.
        assertTrue(passed.await(2, TimeUnit.SECONDS));
        assertEquals(2, (int) permits.value);
    }
}
