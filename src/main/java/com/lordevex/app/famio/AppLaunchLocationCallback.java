/*
 * Success and failure listener for the app-launch location requests. callbackType 0 handles a
 * last-location lookup and any other value a current-location request. A usable fix clears
 * forceUploadInProgress before forceUpload is called. Otherwise the service is asked to schedule
 * or retry, with retryCount passed on unchanged.
 */
package com.lordevex.app.famio;

import android.location.Location;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class AppLaunchLocationCallback implements OnSuccessListener<Location>, OnFailureListener {
    public final FamioLocationService service; // 위치를 처리할 서비스

    public final int retryCount;
    public final int callbackType;

    public AppLaunchLocationCallback(FamioLocationService service, int retryCount, int type) {
        this.retryCount = retryCount;
        this.service = service;
        this.callbackType = type;
    }

    @Override
    public void onSuccess(Location location) {
        switch (this.callbackType) {
            case 0: // lastLocation (getLastLocation)
                // A last location counts only when it is under 300000 ms old. A stale or null fix
                // goes to scheduleForceUpload with the same retryCount.
                if (location != null && System.currentTimeMillis() - location.getTime() < 300000) {
                    this.service.forceUploadInProgress = false;
                    this.service.forceUpload(location, "app_launch_last");
                } else {
                    this.service.scheduleForceUpload(retryCount);
                }
                return;

            default: // getCurrentLocation
                if (location != null) {
                    this.service.forceUploadInProgress = false;
                    this.service.forceUpload(location, "app_launch");
                } else { this.service.retryLocationFetch("현재 위치 null", retryCount); }
                return;
        }
    }

    @Override
    public void onFailure(Exception e) {
        // On failure the routing is the reverse of success: type 1 schedules a forced upload, and
        // every other type retries the fetch with the exception message, which may be null.
        switch (this.callbackType) {
            case 1:
                this.service.scheduleForceUpload(retryCount);
                break;
            default:
                this.service.retryLocationFetch(e.getMessage(), retryCount);
                break;
        }
    }
}
