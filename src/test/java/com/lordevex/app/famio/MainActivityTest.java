/*
 * Checks MainActivity startup and the two WorkManager workers under Robolectric. It covers plugin
 * registration, the permissions requested at launch, the settings dialog shown when fine location
 * is denied, and the boot-launch flag. It also checks how RestartServiceWorker and
 * SigMotionRecoveryWorker start services, including when that start fails. setUp resets the static
 * flags because they outlive any one activity.
 */
package com.lordevex.app.famio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.Settings;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.getcapacitor.JSObject;

import host.Phone;
import io.capawesome.capacitorjs.plugins.foregroundservice.AndroidForegroundService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Phone phone;

    @Before
    public void setUp() {
        // These statics survive across activity instances, so each test clears them to avoid
        // picking up state from an earlier test.
        MainActivity.initialized = false;
        MainActivity.launchedFromBoot = false;
        // No output sink is needed here; none of these tests read emitted lines.
        phone = new Phone(null);
    }

    @Test
    public void startRegistersPluginsAsksCorePermissionsAndRunsBothWorkers() {
        // The activity is built directly rather than through launch, so the permission request
        // stays unanswered and can be inspected.
        phone.controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = phone.activity();
        assertEquals("com.lordevex.app.famio", activity.getPackageName());
        assertNotNull(activity.getBridge().getPlugin("NativeLocationUploader"));
        assertNotNull(activity.getBridge().getPlugin("NativeVolume"));
        // The exact set and order of permissions asked for at startup.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Idling the main looper runs the queued starts. The foreground service is expected first
        // and the RECOVER_SIG_MOTION intent second.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent first = shadowOf(phone.app).getNextStartedService();
        Intent second = shadowOf(phone.app).getNextStartedService();
        assertEquals(AndroidForegroundService.class.getName(), first.getComponent().getClassName());
        assertEquals("com.lordevex.app.famio.RECOVER_SIG_MOTION", second.getAction());
    }

    @Test
    public void deniedFineLocationShowsSettingsDialogWhoseButtonOpensAppSettings() {
        phone.launch(null);
        // Only audio is granted, so fine location counts as denied and the settings dialog must
        // appear.
        phone.answerPermissions(Collections.singletonList(Manifest.permission.RECORD_AUDIO));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(phone.activity()).getNextStartedActivity(); // the permission request itself
        // Clicking the positive button should open this app's details page in system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pumps the host so the work queued by the click runs before the started activity is read.
        phone.pump();
        Intent settings = shadowOf(phone.activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lordevex.app.famio", settings.getDataString());
    }

    @Test
    public void grantedFineLocationAndAudioShowNoDialog() {
        phone.launch(null);
        phone.answerPermissions(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO));
        // With fine location and audio granted there is no dialog at all, even though
        // notifications were not answered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bootLaunchSetsTheFlagThatIsBootLaunchReadsOnce() {
        phone.launch(null);
        // A boot launch sets the static flag. isBootLaunch reports true once, and the second call
        // reports false because reading consumes the flag.
        phone.boot();
        assertTrue(MainActivity.launchedFromBoot);
        assertEquals(true, phone.call("NativeLocationUploader", "isBootLaunch", new JSObject()).result.opt("fromBoot"));
        assertEquals(false, phone.call("NativeLocationUploader", "isBootLaunch", new JSObject()).result.opt("fromBoot"));
    }

    @Test
    public void restartWorkerStartsForegroundServiceOnlyWhenItIsNotRunning() {
        // The worker is run directly with no running services reported, so it must start the
        // foreground service on channel "famio_location_service" with notification id 102.
        ListenableWorker.Result result = new RestartServiceWorker(phone.app, new WorkerParameters("restart")).doWork();
        assertTrue(result instanceof ListenableWorker.Result.Success);
        Intent started = shadowOf(phone.app).getNextStartedService();
        assertEquals("famio_location_service", started.getStringExtra("channelId"));
        assertEquals(102, started.getBundleExtra("notification").getInt("id"));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(phone.app, AndroidForegroundService.class);
        // Once the ActivityManager shadow lists the foreground service as running, a second run
        // must start nothing.
        shadowOf((ActivityManager) phone.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        new RestartServiceWorker(phone.app, new WorkerParameters("restart")).doWork();
        assertNull(shadowOf(phone.app).getNextStartedService());
    }

    @Test
    public void sigMotionWorkerStartsServiceAndFailsWhenTheStartThrows() {
        assertTrue(new SigMotionRecoveryWorker(phone.app, new WorkerParameters("sig")).doWork() instanceof ListenableWorker.Result.Success);
        assertEquals("com.lordevex.app.famio.RECOVER_SIG_MOTION", shadowOf(phone.app).getNextStartedService().getAction());

        // The context returns itself as the application context, so the worker's start call
        // reaches the throwing override. The worker must turn that exception into a Failure result
        // rather than let it escape.
        Context refusing = new ContextWrapper(phone.app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new IllegalStateException("background start not allowed");
            }
        };
        assertTrue(new SigMotionRecoveryWorker(refusing, new WorkerParameters("sig")).doWork() instanceof ListenableWorker.Result.Failure);
    }
}
