/*
 * One remote call: runs against the client and reports through the task source.
 */
package app.tasks;

import android.os.RemoteException;

import api.RemoteClient;
import async.TaskSource;

public interface ClientCall {
    void accept(RemoteClient client, TaskSource source) throws RemoteException;
}
