/*
 * Success listener for the first last-known location lookup. It passes the fix to processLocation,
 * tagged lastKnown, only when the fix is fresh; a null result is ignored silently.
 */
package com.lordevex.app.famio;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * 첫 실행 getLastLocation Callback
 **/
public final class LastKnownLocationCallback implements OnSuccessListener<Location> {
    public final FamioLocationService service; // 위치를 처리할 서비스

    // 생성자
    public LastKnownLocationCallback(FamioLocationService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Location location) {
        FamioLocationService svc = this.service;

        if (location != null) {
            long age = System.currentTimeMillis() - location.getTime();
            // 5분 이내의 위치만 사용
            if (age < 300000L) {
                svc.logDebug("[GPS] 🏁 최초 lastKnown 사용 age=" + age / 1000L + "s prv=" + location.getProvider());
                svc.processLocation(location, "lastKnown");
            } else {
                svc.logDebug("[GPS] ⚠️ lastKnown 너무 오래됨 age=" + age / 1000L + "s, 무시");
            }
        }
    }
}
