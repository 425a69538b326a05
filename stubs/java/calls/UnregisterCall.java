/*
 * Stand-in for the Google API client's RemoteCall: a call run against the client that reports
 * through the task source.
 */
package calls;

import android.os.RemoteException;

import api.RemoteClient;
import async.TaskSource;

public interface UnregisterCall {
    void accept(RemoteClient client, TaskSource source) throws RemoteException;
}
