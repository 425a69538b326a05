/*
 * Stand-in for WorkManager: unique periodic work runs on a main-thread Handler, the first run at
 * once and then at each interval; the worker is created as WorkManager does, from its (Context,
 * WorkerParameters) constructor.
 */
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each worker's doWork on the main thread and keeps work only in memory, unlike WorkManager,
 * which runs Worker.doWork on a background executor and keeps enqueued work across process
 * restarts.
 */
public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> work = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    public void enqueueUniquePeriodicWork(String uniqueName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        if (work.containsKey(uniqueName)) {
            if (policy == ExistingPeriodicWorkPolicy.KEEP) {
                return;
            }
            handler.removeCallbacks(work.get(uniqueName));
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(uniqueName));
                    worker.doWork();
                } catch (ReflectiveOperationException e) {
                    Log.e("WorkManager", "Cannot run " + uniqueName, e);
                }
                handler.postDelayed(this, request.intervalMillis);
            }
        };
        work.put(uniqueName, run);
        handler.post(run);
    }
}
