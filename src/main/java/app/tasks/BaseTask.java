/*
 * Base of the tasks a ConnectionManager runs against its remote client. code tells the kind of
 * call (2 best-effort write, 3 listener registration, 4 unregistration); the subclasses answer
 * the readiness checks, run the call, and turn a failed call into a failed task.
 */
package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import features.FeatureInfo;
import util.PendingResults;

import com.google.android.gms.common.api.Status;

public abstract class BaseTask {
    public final int code;

    public BaseTask(int code) {
        this.code = code;
    }

    // A remote failure becomes status 19 (remote exception) carrying the exception's message.
    public static Status statusFromException(RemoteException remoteException) {
        return new Status(19, remoteException.getClass().getSimpleName() + ": " + remoteException.getLocalizedMessage());
    }

    public abstract boolean isSatisfied(ConnectionManager connectionManager);

    public abstract FeatureInfo[] getRequiredFeatures(ConnectionManager connectionManager);

    public abstract void failWithStatus(Status status);

    public abstract void failWithException(RuntimeException runtimeException);

    public abstract void execute(ConnectionManager connectionManager) throws DeadObjectException;

    public abstract void setResult(PendingResults pendingResults, boolean z);
}
