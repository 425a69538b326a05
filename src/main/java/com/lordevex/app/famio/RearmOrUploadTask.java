/*
 * Runnable that performs one of two jobs on a FamioLocationService, picked by mode. Mode 0
 * re-registers significant motion if tracking is still on. Any other mode checks the stored upload
 * queue, read as a JSON array from shared preferences. An empty queue plus a long enough idle time
 * turns GPS off; otherwise the whole queue is uploaded when a network is connected. The job reads
 * and moves lastLocationMillis, the idle reference that SigMotionTriggerListener resets on motion.
 */
package com.lordevex.app.famio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONArray;

public final class RearmOrUploadTask implements Runnable {
    public final int mode;
    public final FamioLocationService service; // 작업을 실행할 서비스

    // 생성자
    public RearmOrUploadTask(FamioLocationService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FamioLocationService famioLocationService = this.service;
                if (famioLocationService.tracking) {
                    famioLocationService.logDebug("[MOTION] delayed significant motion rearm executing");
                    famioLocationService.registerSignificantMotion();
                } else {
                    famioLocationService.logDebug("[MOTION] delayed significant motion rearm skipped: tracking disabled");
                }
                break;
            default: // 업로드 큐 확인
                FamioLocationService svc = this.service;
                try {
                    long now = System.currentTimeMillis();
                    long idleMs = now - svc.lastLocationMillis;
                    boolean connected = false;
                    // A missing preference parses as an empty array. Malformed JSON throws and is
                    // caught by the outer handler, which only logs.
                    JSONArray queue = new JSONArray(svc.getSharedPreferences("famio_location_prefs", Context.MODE_PRIVATE)
                            .getString("location_queue", "[]"));
                    int count = queue.length();
                    if (count == 0) {
                        // 큐가 비어 있고 오래 정지해 있으면 GPS 끄기
                        if (svc.gpsEnabled && idleMs > 540000L) {
                            svc.logDebug("[UPLOAD] idleTimeMs > MOTION_IDLE_MS_TO_KILL_GPS");
                            svc.disableGps();
                        }
                        svc.logDebug("[UPLOAD] count: 0개 gps:" + svc.gpsEnabled + " idle secs=" + idleMs / 1000L);
                    } else {
                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) svc.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (connectivityManager != null) {
                                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                    connected = true;
                                }
                            }
                        } catch (Exception e) {
                            // 네트워크 상태를 알 수 없으면 미연결로 처리
                        }
                        // Without a connection the queue is left in place and only logged. The
                        // next timer tick or NETWORK_ONLINE broadcast tries again.
                        if (!connected) {
                            svc.logDebug("[UPLOAD NO] data=" + count + "개 , network=" + connected + " idleTime secs="
                                    + idleMs / 1000L);
                        } else {
                            // 업로드 건수만큼 기준 시각을 늦추되 현재 시각을 넘기지 않음
                            svc.lastLocationMillis += count * 30000L;
                            // Each uploaded point moves the idle reference 30 s later, capped at
                            // now. With 4 points and a reference 5 minutes old, the reference
                            // becomes 3 minutes old, which delays the GPS shutdown.
                            if (svc.lastLocationMillis > now) {
                                svc.lastLocationMillis = now;
                            }
                            // The whole queue is handed over in one call.
                            svc.uploadLocations(queue);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Famio_LocService", "❌ 업로드 체크 실패", e);
                }
                break;
        }
    }}
