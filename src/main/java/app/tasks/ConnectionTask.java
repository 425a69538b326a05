/*
 * Runs a listener registration or unregistration against a ConnectionManager and reports the
 * outcome through a TaskSource. Mode 0 holds a ListenerRegistration, registers it and records it
 * in the manager's listeners map under its key. Mode 1 holds a ListenerKey, then removes and
 * unregisters whatever is stored under it. execute wraps the operation and turns remote and
 * runtime failures into exceptions on the task source.
 */
package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import api.ApiFailure;
import api.RemoteClient;
import async.TaskSource;
import calls.UnregisterCall;
import features.FeatureInfo;
import listeners.ListenerMethods;
import util.PendingResults;
import util.ValuePair;

import com.google.android.gms.common.api.Status;

public final class ConnectionTask extends BaseTask {
    public final TaskSource callback;
    /**
     * mode selects the operation and what key holds: 0 with a ListenerRegistration, 1 with a
     * ListenerKey; the constructors always set the two together.
     */
    public int mode;
    public Object key;

    /**
     * Registration tasks pass code 3 to BaseTask, and unregistration tasks pass code 4.
     */
    public ConnectionTask(ListenerRegistration listenerRegistration, TaskSource taskSource) {
        this(3, taskSource);
        this.mode = 0;
        this.key = listenerRegistration;
    }

    public ConnectionTask(ListenerKey listenerKey, TaskSource taskSource) {
        this(4, taskSource);
        this.mode = 1;
        this.key = listenerKey;
    }

    private final void acceptCallbackResult(PendingResults pendingResults, boolean z) {
    }

    private final void acceptCallbackError(PendingResults pendingResults, boolean z) {
    }

    public ConnectionTask(int code, TaskSource taskSource) {
        super(code);
        this.callback = taskSource;
    }

    @Override
    public final boolean isSatisfied(ConnectionManager connectionManager) {
        // A registration is ready once its register pair is non-null; an unregistration is ready
        // only while its key is still present in the manager's listeners map.
        switch (this.mode) {
            case 0:
                ((ListenerRegistration) this.key).register.getClass();
                return true;
            default:
                return connectionManager.listeners.get(this.key) != null;
        }
    }

    @Override
    public final FeatureInfo[] getRequiredFeatures(ConnectionManager connectionManager) {
        switch (this.mode) {
            case 0:
                ((ListenerRegistration) this.key).register.getClass();
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void failWithStatus(Status status) {
        ApiFailure apiFailure = new ApiFailure(status);
        this.callback.setException(apiFailure);
    }

    @Override
    public final void failWithException(RuntimeException runtimeException) {
        this.callback.setException(runtimeException);
    }

    @Override
    public final void execute(ConnectionManager connectionManager) throws DeadObjectException {
        // A DeadObjectException fails the task and is rethrown so the caller also sees it; other
        // RemoteExceptions only fail the task with a derived status, and runtime errors are set as
        // the exception directly.
        try {
            executeOperation(connectionManager);
        } catch (DeadObjectException e) {
            failWithStatus(BaseTask.statusFromException(e));
            throw e;
        } catch (RemoteException e2) {
            failWithStatus(BaseTask.statusFromException(e2));
        } catch (RuntimeException e3) {
            this.callback.setException(e3);
        }
    }

    @Override
    public final void setResult(PendingResults pendingResults, boolean z) {
    }

    public final void executeOperation(ConnectionManager connectionManager) throws RemoteException {
        switch (this.mode) {
            case 0:
                // Registration calls registerCall with the manager's client and this task's
                // source, then stores the registration under its holder's listener key so an
                // unregistration task can find it; a holder with no key is not recorded.
                ValuePair registration = ((ListenerRegistration) this.key).register;
                RemoteClient client = connectionManager.client;
                TaskSource taskSource = this.callback;
                ((ValuePair) ((ListenerMethods) registration.second).registerCall).accept(client, taskSource);
                ListenerKey listenerKey = ((ListenerHolder) ((ListenerRegistration) this.key).register.first).listenerKey;
                if (listenerKey != null) {
                    connectionManager.listeners.put(listenerKey, (ListenerRegistration) this.key);
                    return;
                }
                return;
            default:
                // Unregistration removes the entry first, so a second task with the same key finds
                // nothing; it then runs the unregister call and clears the holder's listener and
                // key.
                ListenerRegistration removed = connectionManager.listeners.remove(this.key);
                TaskSource taskSource2 = this.callback;
                if (removed != null) {
                    ((UnregisterCall) ((ListenerMethods) removed.unregister.second).unregisterCall).accept(connectionManager.client, taskSource2);
                    ListenerHolder listenerHolder = (ListenerHolder) removed.register.first;
                    listenerHolder.listener = null;
                    listenerHolder.listenerKey = null;
                    return;
                }
                // With no stored registration, the task source gets false through trySetResult
                // instead of an exception.
                taskSource2.trySetResult(Boolean.FALSE);
                return;
        }
    }
}
