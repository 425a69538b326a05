/*
 * Receives batches from fused location updates and passes each location to processLocation, tagged
 * callback, in batch order.
 */
package com.lordevex.app.famio;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * 콜백 클래스: requestLocationUpdates()에서 들어오는 위치를 처리
 **/

public final class LocationResultCallback extends LocationCallback {
    public final FamioLocationService service; // 위치를 처리할 서비스

    // 생성자
    public LocationResultCallback(FamioLocationService service) {
        this.service = service;
    }

    // 새로 수신된 위치를 처리합니다.
    @Override
    public final void onLocationResult(LocationResult locationResult) {
        if (locationResult == null) {
            return;
        }

        // Null entries are skipped silently, and entries without a provider are logged and
        // skipped. One bad entry therefore does not drop the rest of the batch.
        for (Location location : locationResult.getLocations()) {
            if (location == null) {
                continue;
            }

            String provider = location.getProvider();
            if (provider == null) {
                this.service.logDebug("[LOC] ⚠️ provider=null, 무시");
                continue; // provider가 null이면 무시하고 다음 위치 확인
            }

            this.service.processLocation(location, "callback");
        }
    }
}
