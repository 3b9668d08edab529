/*
 * Broadcasts integer-coded messages to registered Client objects on the main thread. notifyClients
 * packs its arguments into a Message for one lazily created main-looper Handler. That Handler's
 * handleMessage passes the fields to each client in the shared list. Messages reach clients in the
 * order they were queued.
 */
package com.synolin.utilities.android.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide message bus. Clients register here; notifyClients may be called from any thread and
 * every client gets the message on the main thread.
 */
public final class NotificationManager {

    public interface Client {
        void handleNotificationMessage(int what, int arg1, int arg2, Object obj);
    }

    /**
     * The copy-on-write list lets clients register or unregister from any thread, even inside a
     * callback, without disturbing a dispatch that is iterating over it.
     */
    private static final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private static Handler handler;

    private NotificationManager() {
    }

    private static synchronized Handler getHandler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Clients registered when the message is handled get it, in registration order.
                    for (Client client : clients) {
                        client.handleNotificationMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                    }
                }
            };
        }
        return handler;
    }

    public static void registerClient(Client client) {
        // A client that is already registered is not added again, so it gets each message once.
        if (client != null && !clients.contains(client)) {
            clients.add(client);
        }
    }

    public static void unregisterClient(Client client) {
        clients.remove(client);
    }

    public static void notifyClients(int what) {
        notifyClients(what, 0, 0, null);
    }

    public static void notifyClients(int what, Object obj) {
        notifyClients(what, 0, 0, obj);
    }

    public static void notifyClients(int what, int arg1, int arg2) {
        notifyClients(what, arg1, arg2, null);
    }

    public static void notifyClients(int what, int arg1, int arg2, Object obj) {
        // obtainMessage reuses a pooled Message, and sendToTarget queues it for the handler.
        getHandler().obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }
}
