/*
 * WorkManager job that looks for the capawesome AndroidForegroundService among running services
 * and, if it is absent, starts it again. The start intent's extras carry a channel id and a nested
 * notification bundle. The job reports success whether the service was found, restarted or the
 * start threw, so WorkManager never retries a run.
 */
package com.lordevex.app.famio;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.capawesome.capacitorjs.plugins.foregroundservice.AndroidForegroundService;

/**
 * AndroidForegroundService가 실행 중이 아니면 다시 시작하는 Worker
 */
public class RestartServiceWorker extends Worker {
    private static final String TAG = "RestartServiceWorker";

    public RestartServiceWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();

        // 안전장치: 서비스 실행 여부 확인 후 불필요한 재시작 방지
        boolean isRunning = false;
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(
            Context.ACTIVITY_SERVICE
        );

        if (manager != null) {
            // Scans every running service and compares class names. A missing ActivityManager
            // leaves isRunning false, so a restart is attempted.
            for (android.app.ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE
            )) {
                // AndroidForegroundService 확인 (라이브러리 서비스)
                if (AndroidForegroundService.class.getName().equals(service.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        }

        if (isRunning) {
            // 서비스가 살아있으면 아무것도 안 함
            return Result.success();
        }

        // 서비스가 죽었으면 AndroidForegroundService 재시작
        try {
            android.content.Intent serviceIntent = new android.content.Intent(
                context,
                AndroidForegroundService.class
            );
            serviceIntent.setAction(null);

            // The notification settings are nested under the notification key, beside channelId at
            // the top level of the extras.
            android.os.Bundle notificationBundle = new android.os.Bundle();
            notificationBundle.putString("body", "Famio 위치 추적 서비스를 재시작합니다.");
            notificationBundle.putString("title", "Famio 위치 추적");
            notificationBundle.putInt("id", 102);
            notificationBundle.putInt("icon", context.getApplicationInfo().icon);
            notificationBundle.putBoolean("silent", true);
            notificationBundle.putInt("serviceType", android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);

            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("channelId", "famio_location_service");
            bundle.putBundle("notification", notificationBundle);
            serviceIntent.putExtras(bundle);

            // From API 26 the start goes through v.a_2.c; older releases use a plain startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                v.a_2.c(context, serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            // A start failure is only logged, and the result stays success.
            android.util.Log.w(TAG, "Failed to start AndroidForegroundService from RestartServiceWorker", e);
        }

        return Result.success();
    }
}
