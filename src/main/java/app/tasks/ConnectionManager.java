/*
 * The connection a task runs on: the bound remote client and the listener registrations filed
 * under their keys.
 */
package app.tasks;

import api.RemoteClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionManager {
    public final RemoteClient client;
    public final Map<ListenerKey, ListenerRegistration> listeners = new ConcurrentHashMap<>();

    public ConnectionManager(RemoteClient client) {
        this.client = client;
    }
}
