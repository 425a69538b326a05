/*
 * Wraps one remote method call as a task. execute calls the ClientCall stored two levels down in
 * the MethodSpec, passing the manager's client and the TaskSource, and turns failures into
 * exceptions on that source. The spec's autoResolveMissingFeatures flag and feature list answer
 * the manager's readiness checks. setResult records the source in the shared PendingResults map
 * and attaches a CompletionHandler to its task.
 */
package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import api.ApiFailure;
import api.RemoteClient;
import api.ResolvableApiFailure;
import async.TaskSource;
import features.FeatureInfo;
import util.CompletionHandler;
import util.PendingResults;

import com.google.android.gms.common.api.Status;

import task.MotionRearmTask;

public final class MethodCallTask extends BaseTask {
    public final TaskSource callback;
    public final MethodSpec method;
    public final MotionRearmTask holder;

    /**
     * Task code 2 cannot be paired with a spec that auto-resolves missing features; that
     * combination throws IllegalArgumentException here.
     */
    public MethodCallTask(int code, MethodSpec methodSpec, TaskSource taskSource, MotionRearmTask holder) {
        super(code);
        this.callback = taskSource;
        this.method = methodSpec;
        this.holder = holder;
        if (code == 2 && methodSpec.autoResolveMissingFeatures) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final boolean isSatisfied(ConnectionManager connectionManager) {
        return this.method.autoResolveMissingFeatures;
    }

    @Override
    public final FeatureInfo[] getRequiredFeatures(ConnectionManager connectionManager) {
        return this.method.features;
    }

    @Override
    public final void failWithStatus(Status status) {
        this.holder.getClass();
        ApiFailure apiFailure;
        // A status whose r field is non-null becomes a ResolvableApiFailure; any other status
        // becomes a plain ApiFailure.
        if (status.r != null) {
            apiFailure = new ResolvableApiFailure(status);
        } else {
            apiFailure = new ApiFailure(status);
        }
        this.callback.setException(apiFailure);
    }

    @Override
    public final void failWithException(RuntimeException runtimeException) {
        this.callback.setException(runtimeException);
    }

    @Override
    public final void execute(ConnectionManager connectionManager) throws DeadObjectException {
        TaskSource taskSource = this.callback;
        try {
            MethodSpec methodSpec = this.method;
            RemoteClient client = connectionManager.client;
            ((ClientCall) ((MethodSpec) methodSpec.target).target).accept(client, taskSource);
        } catch (DeadObjectException e) {
            throw e;
        } catch (RemoteException e2) {
            failWithStatus(BaseTask.statusFromException(e2));
        } catch (RuntimeException e3) {
            taskSource.setException(e3);
        }
    }

    @Override
    public final void setResult(PendingResults pendingResults, boolean z) {
        pendingResults.results.put(this.callback, Boolean.valueOf(z));
        // The flag z is stored against this callback in pendingResults.results before the
        // CompletionHandler is attached, so the entry already exists when the handler is added.
        CompletionHandler completionHandler = new CompletionHandler(pendingResults, this.callback, false);
        TaskSource taskSource = this.callback;
        taskSource.task.addOnCompleteListener(completionHandler);
    }
}
