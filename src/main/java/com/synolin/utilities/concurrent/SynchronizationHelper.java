/*
 * Builds a counting barrier from any object's monitor and an OutValue counter: waiters block in
 * performBarrierFor until the counter reaches the expected value, and notifyAllFor raises it and
 * wakes them. Both sides must pass the same lock and the same OutValue; a null counter starts at
 * zero.
 */
package com.synolin.utilities.concurrent;

import com.synolin.utilities.util.OutValue;

public abstract class SynchronizationHelper {
    protected SynchronizationHelper(){}

    public static <T> T performBarrierFor(final T lock, final OutValue<Integer> permits, final int expected) {
        synchronized (lock) {
            if (permits.value == null) {
                permits.value = 0;
            }

            // Waiting does not consume permits, so later waiters with the same expectation pass at
            // once; interrupts are ignored.
            while (permits.value < expected) {
                try {
                    lock.wait();
                } catch (final InterruptedException e) {
                    // Interruption is ignored; keep waiting for the permits.
                }
            }

            return lock;
        }
    }

    public static <T> T performBarrierFor(final T lock, final OutValue<Integer> permits) {
        return performBarrierFor(lock, permits, 1);
    }

    public static void notifyAllFor(final Object lock, final OutValue<Integer> permits, int permitsNum) {
        synchronized (lock) {
            if (permits.value == null) {
                permits.value = 0;
            }

            permits.value += permitsNum;
            lock.notifyAll();
        }
    }

    public static void notifyAllFor(final Object lock, final OutValue<Integer> permits) {
        notifyAllFor(lock, permits, 1);
    }
}
