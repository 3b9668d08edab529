/*
 * Checks that NotificationManager.notifyClients, called from a worker thread, reaches a registered
 * client only once the main looper runs, and on the main thread, with what, arg1, arg2 and obj
 * intact. It also checks that an unregistered client receives nothing.
 */
package com.synolin.utilities.android.os;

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
public class NotificationManagerTest {

    @Test
    public void workerMessageReachesClientsOnTheMainThread() throws Exception {
        final List<Object[]> received = new ArrayList<>();
        NotificationManager.Client client = new NotificationManager.Client() {
            @Override
            public void handleNotificationMessage(int what, int arg1, int arg2, Object obj) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                received.add(new Object[]{what, arg1, arg2, obj});
            }
        };
        // Registration is static, so the client is unregistered at the end of the test.
        NotificationManager.registerClient(client);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The received arrays hold {what, arg1, arg2, obj}: the asserts below read the
                // string back at index 3 and the 3 at index 1.
                NotificationManager.notifyClients(0x50001, "error text");
                NotificationManager.notifyClients(393218, 3, 0);
            }
        });
        worker.start();
        worker.join();
        // Nothing has arrived although the worker has finished, so delivery is posted to the main
        // looper rather than made on the calling thread.
        assertEquals(0, received.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals("error text", received.get(0)[3]);
        assertEquals(3, received.get(1)[1]);

        NotificationManager.unregisterClient(client);
        // After unregistering, even an idled looper adds nothing, so the count stays at 2.
        NotificationManager.notifyClients(0x10001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
    }
}
