/*
 * Stand-in for Play services' fused location client, handing on to Android's LocationManager:
 * high accuracy uses the GPS provider, other priorities the network provider. Updates reach the
 * LocationCallback as one-fix batches on the given looper; the last location is the newest
 * last-known fix of the two providers; a current location is the provider's next fix.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final Context context;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String provider(int priority) {
        // Balanced, low-power and passive priorities all map to the network provider, with none of
        // the fusing of sources that Play services does.
        return priority == Priority.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        manager().requestLocationUpdates(provider(request.priority), request.intervalMillis, 0f, listener, looper);
        listeners.put(callback, listener);
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager().removeUpdates(listener);
        }
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    public Task<Location> getLastLocation() {
        Task<Location> task = new Task<>();
        try {
            Location gps = manager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = manager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            task.setResult(gps == null || (network != null && network.getTime() > gps.getTime()) ? network : gps);
        } catch (SecurityException e) {
            task.setException(e);
        }
        return task;
    }

    /**
     * The cancellation token is ignored here, so cancelling it neither stops the request nor
     * cancels the task, as it would in Play services.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        Task<Location> task = new Task<>();
        try {
            manager().getCurrentLocation(provider(priority), null, context.getMainExecutor(), task::setResult);
        } catch (SecurityException e) {
            task.setException(e);
        }
        return task;
    }
}
