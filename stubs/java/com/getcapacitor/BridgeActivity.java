/*
 * Stand-in for Capacitor's BridgeActivity (an AppCompatActivity): creates the Bridge with the
 * plugins registered before onCreate, gives plugins a Lifecycle whose observers hear onStart and
 * onStop, registers activity-result permission launchers and routes each permission answer to
 * the launcher or plugin that asked, and destroys the plugins with the activity.
 */
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import activityresult.ResultCallback;
import activityresult.ResultLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeActivity extends Activity implements LifecycleOwner {
    protected Bridge bridge;
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();
    private final List<ResultLauncher> launchers = new ArrayList<>();
    private final ActivityLifecycle lifecycle = new ActivityLifecycle();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        initialPlugins.add(pluginClass);
    }

    public Bridge getBridge() {
        return bridge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.state = Lifecycle.State.CREATED;
        bridge = new Bridge(this);
        for (Class<? extends Plugin> pluginClass : initialPlugins) {
            try {
                bridge.add(pluginClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plugin " + pluginClass, e);
            }
        }
    }

    /** Like registerForActivityResult with RequestPermission (false) or RequestMultiplePermissions (true). */
    public ResultLauncher registerForPermissionResult(boolean multiple, ResultCallback callback) {
        ResultLauncher launcher = new ResultLauncher(this, multiple, callback, launchers.size() + 1);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Bridge.PERMISSION_REQUEST_CODE) {
            bridge.onPermissionsAnswered();
        } else if (requestCode >= 1 && requestCode <= launchers.size()) {
            launchers.get(requestCode - 1).deliver(permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.move(Lifecycle.State.STARTED, true);
    }

    @Override
    protected void onStop() {
        lifecycle.move(Lifecycle.State.CREATED, false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Reaching DESTROYED tells no observer here, unlike androidx, which sends onDestroy to its
        // observers.
        lifecycle.state = Lifecycle.State.DESTROYED;
        if (bridge != null) {
            bridge.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Unlike androidx's LifecycleRegistry, this lifecycle tells only DefaultLifecycleObserver
     * instances, and only of onStart and onStop; onCreate, onResume, onPause and onDestroy are
     * never sent, and other observer kinds hear nothing.
     */
    private final class ActivityLifecycle extends Lifecycle {
        final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
        volatile State state = State.INITIALIZED;

        void move(State next, boolean started) {
            state = next;
            for (LifecycleObserver observer : observers) {
                if (observer instanceof DefaultLifecycleObserver) {
                    if (started) {
                        ((DefaultLifecycleObserver) observer).onStart(BridgeActivity.this);
                    } else {
                        ((DefaultLifecycleObserver) observer).onStop(BridgeActivity.this);
                    }
                }
            }
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
            // An added observer is caught up only with onStart, where androidx replays every event
            // up to the current state, onCreate included.
            if (state.isAtLeast(State.STARTED) && observer instanceof DefaultLifecycleObserver) {
                ((DefaultLifecycleObserver) observer).onStart(BridgeActivity.this);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }
    }
}
