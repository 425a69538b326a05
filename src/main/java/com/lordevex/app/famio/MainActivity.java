/*
 * The app's only activity: a Capacitor BridgeActivity that registers the two native plugins. On
 * its first create it asks for the core permissions; TaskRunner handles that answer, asks for
 * background location through backgroundLocationLauncher and points to the settings page when a
 * permission is permanently denied. It also enqueues the two periodic recovery workers and keeps
 * the boot-launch flag that isBootLaunch reads and resets.
 */
package com.lordevex.app.famio;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import activityresult.ResultLauncher;

import app.browser.TaskRunner;

import com.getcapacitor.BridgeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BridgeActivity {
    private static final String TAG = "Famio_MainActivity";
    public static final String EXTRA_FROM_BOOT = "com.lordevex.app.famio.FROM_BOOT";

    // 부팅 후 실행 여부 (isBootLaunch 가 읽고 리셋)
    public static boolean launchedFromBoot = false;
    // 첫 실행 권한 요청을 이미 했는지 여부
    public static boolean initialized = false;

    public ResultLauncher backgroundLocationLauncher;
    public ResultLauncher corePermissionsLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(NativeLocationUploaderPlugin.class);
        registerPlugin(NativeVolumePlugin.class);
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_FROM_BOOT, false)) {
            launchedFromBoot = true;
            Log.i(TAG, "🔌 부팅 후 실행");
        }

        backgroundLocationLauncher = registerForPermissionResult(false,
                granted -> Log.i(TAG, "🔐 [Step2] ACCESS_BACKGROUND_LOCATION: " + granted));
        corePermissionsLauncher = registerForPermissionResult(true, new TaskRunner(0, this));

        if (!initialized) {
            initialized = true;
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.RECORD_AUDIO);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            Log.i(TAG, "📦 [Step1] 코어 권한 요청: " + permissions);
            corePermissionsLauncher.launch(permissions.toArray(new String[0]));
        }

        // 서비스 복구용 주기 작업 등록 (15분 주기)
        WorkManager workManager = WorkManager.getInstance(this);
        workManager.enqueueUniquePeriodicWork("famio_restart_service", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(RestartServiceWorker.class, 15, TimeUnit.MINUTES).build());
        workManager.enqueueUniquePeriodicWork("famio_sig_motion_recovery", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(SigMotionRecoveryWorker.class, 15, TimeUnit.MINUTES).build());
    }
}
