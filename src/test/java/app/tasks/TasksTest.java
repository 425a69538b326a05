/*
 * Tests for ConnectionTask and MethodCallTask, run against a ConnectionManager that files
 * ListenerRegistrations by ListenerKey in its listeners map. A ConnectionTask built from a
 * registration runs the register call with the manager's client and the task's source, then files
 * the registration under its key. One built from a key unregisters: it removes the entry, runs the
 * unregister call and clears the holder. Errors thrown by the calls reach the TaskSource in a way
 * that depends on their type. MethodCallTask runs a spec's client call and turns Statuses into
 * failures, and setResult links PendingResults to the source finishing.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.RemoteException;

import api.ApiFailure;
import api.RemoteClient;
import api.ResolvableApiFailure;
import async.TaskSource;
import calls.UnregisterCall;
import listeners.ListenerMethods;
import util.PendingResults;
import util.ValuePair;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private final RemoteClient client = new RemoteClient();
    private final ConnectionManager manager = new ConnectionManager(client);
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Records each (client, source) pair a call receives. It serves as the unregister call and, in
     * some tests, also as the register call.
     */
    private final UnregisterCall recording = (c, s) -> calls.add(new Object[] { c, s });

    /**
     * Holder "listener" carries the key. One pair holds the holder with the methods (register call
     * plus recording as unregister call), the other the key with the same methods.
     */
    private ListenerRegistration registration(ListenerKey key, UnregisterCall registerCall) {
        ListenerHolder holder = new ListenerHolder("listener", key);
        ListenerMethods methods = new ListenerMethods(new ValuePair(registerCall, null), recording);
        return new ListenerRegistration(new ValuePair(holder, methods), new ValuePair(key, methods));
    }

    @Test
    public void registerRunsTheCallAndFilesTheRegistrationUnderItsKey() throws Exception {
        ListenerKey key = new ListenerKey("listener", "location");
        ListenerRegistration registration = registration(key, recording);
        TaskSource source = new TaskSource();
        ConnectionTask task = new ConnectionTask(registration, source);
        // A registering task is satisfied at once. execute passes the manager's client and this
        // task's source to the register call.
        assertTrue(task.isSatisfied(manager));
        task.execute(manager);
        assertSame(client, calls.get(0)[0]);
        assertSame(source, calls.get(0)[1]);
        // A new ListenerKey with the same values finds the registration, so keys are matched by
        // value, not by identity.
        assertSame(registration, manager.listeners.get(new ListenerKey("listener", "location")));

        // A registration with a null key still runs, but it is not filed, so the map stays at one
        // entry.
        new ConnectionTask(registration(null, recording), new TaskSource()).execute(manager);
        assertEquals(1, manager.listeners.size());
    }

    @Test
    public void unregisterRemovesRunsTheCallAndClearsTheHolder() throws Exception {
        ListenerKey key = new ListenerKey("listener", "location");
        ListenerRegistration registration = registration(key, recording);
        ConnectionTask unregister = new ConnectionTask(key, new TaskSource());
        // An unregister task is satisfied only once its key is filed.
        assertFalse(unregister.isSatisfied(manager));
        manager.listeners.put(key, registration);
        assertTrue(unregister.isSatisfied(manager));
        // Unregistering removes the entry and runs the unregister call once. It also nulls the
        // holder's listener and key.
        unregister.execute(manager);
        assertTrue(manager.listeners.isEmpty());
        assertEquals(1, calls.size());
        ListenerHolder holder = (ListenerHolder) registration.register.first;
        assertNull(holder.listener);
        assertNull(holder.listenerKey);

        TaskSource nothingFiled = new TaskSource();
        // With the key already gone, the source completes with FALSE instead of failing.
        new ConnectionTask(key, nothingFiled).execute(manager);
        assertEquals(Boolean.FALSE, nothingFiled.task.getResult());
    }

    @Test
    public void failuresReachTheSourceAsEachExecuteHandlesThem() throws Exception {
        TaskSource dead = new TaskSource();
        ConnectionTask deadTask = new ConnectionTask(registration(null, (c, s) -> {
            throw new DeadObjectException("gone");
        }), dead);
        // DeadObjectException is set on the source as an ApiFailure whose message is
        // "DeadObjectException: gone", and it is also rethrown.
        assertThrows(DeadObjectException.class, () -> deadTask.execute(manager));
        assertEquals("DeadObjectException: gone", ((ApiFailure) dead.task.getException()).status.message);

        TaskSource remote = new TaskSource();
        // Any other RemoteException becomes an ApiFailure with status code 19 and is not rethrown.
        new ConnectionTask(registration(null, (c, s) -> {
            throw new RemoteException("busy");
        }), remote).execute(manager);
        assertEquals(19, ((ApiFailure) remote.task.getException()).status.code);

        TaskSource runtime = new TaskSource();
        IllegalStateException boom = new IllegalStateException("boom");
        // A runtime exception is set on the source unchanged and not rethrown.
        new ConnectionTask(registration(null, (c, s) -> {
            throw boom;
        }), runtime).execute(manager);
        assertSame(boom, runtime.task.getException());

        MethodCallTask method = new MethodCallTask(0, new MethodSpec(new MethodSpec((ClientCall) (c, s) -> {
            throw new DeadObjectException();
        }, null, false), null, false), new TaskSource(), new task.MotionRearmTask() { });
        // MethodCallTask also rethrows DeadObjectException from the inner spec's call.
        assertThrows(DeadObjectException.class, () -> method.execute(manager));
    }

    @Test
    public void methodCallRunsTheSpecsCallAndTurnsStatusesIntoFailures() throws Exception {
        TaskSource source = new TaskSource();
        List<Object> seen = new ArrayList<>();
        MethodSpec spec = new MethodSpec(new MethodSpec((ClientCall) (c, s) -> seen.add(c), null, false), null, false);
        MethodCallTask task = new MethodCallTask(0, spec, source, new task.MotionRearmTask() { });
        // execute reaches the inner spec's ClientCall with the manager's client.
        task.execute(manager);
        assertSame(client, seen.get(0));

        // A status that carries a PendingIntent fails the source with ResolvableApiFailure. One
        // without a PendingIntent gives a plain ApiFailure.
        task.failWithStatus(new Status(6, "resolve me", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
        assertTrue(source.task.getException() instanceof ResolvableApiFailure);
        TaskSource plain = new TaskSource();
        new MethodCallTask(0, spec, plain, new task.MotionRearmTask() { }).failWithStatus(new Status(8, "internal"));
        assertEquals(ApiFailure.class, plain.task.getException().getClass());

        // The constructor refuses the pairing of 2 with a spec built with true.
        assertThrows(IllegalArgumentException.class,
                () -> new MethodCallTask(2, new MethodSpec(null, null, true), new TaskSource(), new task.MotionRearmTask() { }));
    }

    @Test
    public void setResultKeepsTheSourcePendingUntilItsTaskCompletes() {
        PendingResults pending = new PendingResults();
        TaskSource source = new TaskSource();
        // setResult records TRUE under the source in PendingResults. The entry stays until the
        // source's task completes, which removes it.
        new MethodCallTask(0, new MethodSpec(null, null, false), source, new task.MotionRearmTask() { }).setResult(pending, true);
        assertEquals(Boolean.TRUE, pending.results.get(source));
        source.setResult("done");
        assertTrue(pending.results.isEmpty());
    }

    @Test
    public void featureKeyRefusesANullSpec() {
        // FeatureKey checks its spec in the constructor and throws NullPointerException for null.
        assertThrows(NullPointerException.class, () -> new FeatureKey(null, 1));
    }
}
