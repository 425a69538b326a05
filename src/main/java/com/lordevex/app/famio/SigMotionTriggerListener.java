/*
 * Handles a significant-motion trigger by holding a partial wake lock for 65 seconds and resetting
 * the service's idle reference times. It then schedules rearmRunnable on recoveryHandler about one
 * minute later and switches GPS and the upload timer back on if they are off. The wake lock is
 * created once and kept in the service's wakeLock field, so later triggers reuse it.
 */
package com.lordevex.app.famio;

import android.content.Context;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.PowerManager;

public final class SigMotionTriggerListener extends TriggerEventListener {

    public final FamioLocationService service; // 트리거를 처리할 서비스

    // 생성자
    public SigMotionTriggerListener(FamioLocationService service) {
        this.service = service;
    }


    @Override
    public final void onTrigger(TriggerEvent triggerEvent) {
        FamioLocationService svc = this.service;
        svc.logDebug("[MOTION] 🏃 TriggerEventListener onTrigger");

        // 1. WakeLock 획득
        if (svc.wakeLock == null) { // 이전에 만들어진 게 없거나
            PowerManager pm = (PowerManager) svc.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                svc.wakeLock = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "FAMIO:SigMotionWakeLock"
                );
                // Without reference counting, one release frees the lock however many acquires
                // came before.
                svc.wakeLock.setReferenceCounted(false); // 참조 카운팅 비활성화
            }
        }

        if (svc.wakeLock != null) {
            try {
                // Releasing a held lock first restarts the 65000 ms timeout from this trigger.
                if (svc.wakeLock.isHeld()) {
                    svc.wakeLock.release();
                }
                // WakeLock 타임아웃 65초
                long wakeLockTimeout = 65000L;
                svc.wakeLock.acquire(wakeLockTimeout);
            } catch (Exception e) {
                svc.logDebug("[MOTION] ⚠️ WakeLock acquire failed: " + e.getMessage());
            }
        }

        // 트리거 시각 기록 (idle 계산 기준점)
        svc.lastLocationMillis = svc.createdAtMillis = System.currentTimeMillis();

        // 2. delayed significant motion rearm기능
        long minMs = 60_000L; // 트리거 후 1분 뒤 rearm
        // createdAtMillis was just set to now, so the elapsed part is near zero and the delay
        // comes out close to 60000 ms.
        long delayed = Math.max(0, minMs - (System.currentTimeMillis() - svc.createdAtMillis));
        svc.logDebug("[MOTION] delayed significant motion rearm scheduled delayMs=" + delayed);

        // Removing before posting leaves only one pending rearm when triggers arrive in quick
        // succession.
        svc.recoveryHandler.removeCallbacks(service.rearmRunnable);
        svc.recoveryHandler.postDelayed(service.rearmRunnable, delayed);

        // 3. GPS 및 업로드 타이머 재활성화
        if (!svc.gpsEnabled) {
            svc.enableGps();
        }
        if (!svc.uploadTimerActive) {
            svc.enableUploadTimer();
        }
    }
}
