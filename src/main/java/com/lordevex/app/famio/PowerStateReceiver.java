/*
 * Broadcast receiver with two modes for FamioLocationService. Mode 0 reacts to the app's
 * NETWORK_ONLINE action by queueing an immediate upload check on uploadExecutor. Any other mode
 * tracks Doze: on either idle-mode change it reads the deep and light idle states from
 * PowerManager. A repeat of the pair stored in lastDeepIdle and lastLightIdle is ignored.
 * Otherwise the upload timer stops in deep idle, light idle is only logged, and the timer restarts
 * once neither state holds.
 */
package com.lordevex.app.famio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

public final class PowerStateReceiver extends BroadcastReceiver {
    public final int mode;
    public final FamioLocationService service; // 이벤트를 처리할 서비스

    // 생성자
    public PowerStateReceiver(FamioLocationService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                // 네트워크 상태 감지
                if ("com.lordevex.app.famio.NETWORK_ONLINE".equals(intent.getAction())) {
                    FamioLocationService svc = this.service;

                    svc.logDebug("[NET] 📡 NETWORK_ONLINE → 즉시 업로드");

                    // 업로드 큐 확인을 즉시 실행
                    svc.uploadExecutor.submit(new RearmOrUploadTask(svc, 1));
                }
                break;

            default:
                // Doze 모드 상태 변경 처리
                String action = intent.getAction();
                // A null action or a missing PowerManager ends handling without changing the
                // stored state.
                if (action == null) break;

                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm == null) break;

                switch (action) {
                    // Doze 모드 변화 감지
                    case "android.os.action.DEVICE_IDLE_MODE_CHANGED":
                    // Both actions share one path because both flags are read fresh on every
                    // broadcast, whichever one changed.
                    case "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED":
                        // Deep Doze와 Light Idle을 구분합니다.
                        FamioLocationService svc = this.service;

                        // --- Deep Doze 및 Light Idle 상태 로직 ---
                        boolean isDeepIdle = pm.isDeviceIdleMode();
                        boolean isLightIdle = false;
                        // Android 13 (API 33 / Tiramisu) 이상에서만 Light Idle 확인
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            try {
                                isLightIdle = pm.isDeviceLightIdleMode();
                            } catch (NoSuchMethodError nsme) {
                                // API 지원하지 않는 기기/버전
                                svc.logDebug("[DEEP_DOZE] handleDozeStateChange  NoSuchMethodError: " + nsme.getMessage());

                            }
                        }

                        // The pair is compared as a whole. Going from (true, false) to (false,
                        // true) counts as a change, while a repeated broadcast with the same pair
                        // is skipped before the timer is touched.
                        if (svc.lastDeepIdle == isDeepIdle
                                && svc.lastLightIdle == isLightIdle) {
                            // 상태가 변하지 않았으면 무시
                            svc.logDebug("[DEEP_DOZE] Ignoring handleDozeStateChange  same state: " + isDeepIdle + ", " + isLightIdle);
                            break;
                        }
                        // The new pair is stored before acting, so the next broadcast is compared
                        // against this one.
                        svc.lastDeepIdle = isDeepIdle;
                        svc.lastLightIdle = isLightIdle;


                        if (isDeepIdle) {
                            // Deep Doze 진입: 업로드 타이머 중지
                            svc.logDebug("[DEEP_DOZE] 🛌 Enter Deep Idle - stop uploadTimer  Build.VERSION_CODES.M=" + Build.VERSION_CODES.M + " Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

                            svc.disableUploadTimer();
                        } else if (isLightIdle) {
                            // Light Idle 진입: 로그만 남김
                            svc.logDebug("[LIGHT_DOZE] 🌙 Light Idle - delay upload only");
                        } else {
                            // Doze 모드 종료 (정상 상태 복귀)
                            // Doze 해제 시 업로드 타이머 재개
                            svc.logDebug("[DOZE_EXIT] ☀️ Exited Doze - resume all  -handleDozeStateChange");

                            svc.enableUploadTimer();
                        }

                        break;

                    default:
                        // 처리하지 않는 Action은 무시
                        break;
                }
                break;
        }
    }

}
