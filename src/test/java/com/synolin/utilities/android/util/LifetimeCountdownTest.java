package com.synolin.utilities.android.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifetimeCountdownTest {

    @Test
    public void objectsExpireInOrderOfTheirDemise() throws Exception {
        final List<String> expired = new ArrayList<>();
        LifetimeCountdown<String> countdown = new LifetimeCountdown<>(50);
        countdown.setLifetimeCountdownListener(new LifetimeCountdown.OnLifetimeCountdownListener<String>() {
            @Override
            public void lifetimeIsOver(String object) {
                expired.add(object);
            }
        });
        countdown.countdownFor("late", 1300);
        countdown.countdownFor("early", 1000);

        // The countdown thread times its checks by the (paused) Android clock and expiry by the
        // wall clock, so both are moved on. The lifetimes leave room for a busy machine's late
        // wake-ups: after 100 ms nothing may have expired yet.
        advance(100);
        assertEquals(0, expired.size());
        for (int i = 0; i < 500 && expired.size() < 2; i++) {
            advance(20);
        }
        assertEquals("[early, late]", expired.toString());
    }

    private static void advance(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
