/*
 * Stand-in for the Google API client's pair holder. As a registration's register or unregister
 * entry it pairs first with second; used as a remote call, first is the call it runs.
 */
package util;

import android.os.RemoteException;

import api.RemoteClient;
import async.TaskSource;
import calls.UnregisterCall;

public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public void accept(RemoteClient client, TaskSource source) throws RemoteException {
        ((UnregisterCall) first).accept(client, source);
    }
}
