/*
 * Stand-in for the phone and the web layer around the app under Robolectric: starts MainActivity,
 * calls plugin methods by name as Capacitor's web layer does, runs the services the app starts
 * (Robolectric only records them) and shows the notifications they go foreground with, and does
 * what the phone and its user would: GPS fixes, time passing, permission answers, taps on a
 * dialog's buttons, significant motion, doze, the network coming back, and boot.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.lordevex.app.famio.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public final class Phone {
    /** Outcome of one plugin call: result when resolved, error when rejected. */
    public static final class Outcome {
        public JSObject result;
        public String error;
        public boolean done;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Class<?>, Notification> shownNotifications = new HashMap<>();
    public ActivityController<MainActivity> controller;
    private final Consumer<String> out;
    private final Sensor motionSensor = ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION);
    private ShadowActivity.PermissionsRequest printedRequest;
    private ShadowActivity.PermissionsRequest answeredRequest;
    private AlertDialog shownDialog;
    private int startId;

    public Phone(Consumer<String> out) {
        this.out = out;
        ReflectionHelpers.setField(motionSensor, "mFlags", 4); // one-shot trigger sensor
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(motionSensor);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        for (int type : new int[] { RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM }) {
            // Robolectric's player spins when a looping sound reaches its end, so the sound is long.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        }
        Bridge.eventListener = (plugin, event, data) -> print("{\"event\":\"" + plugin + "." + event + "\",\"data\":" + data + "}");
    }

    private void print(String line) {
        if (out != null) {
            out.accept(line);
        }
    }

    public MainActivity activity() {
        return controller.get();
    }

    public void launch(Intent intent) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        pump();
    }

    /** Runs what is due on the main thread and the services started meanwhile, until neither is left. */
    public void pump() {
        boolean ran = true;
        while (ran) {
            shadowOf(Looper.getMainLooper()).idle();
            ran = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                runService(intent);
                ran = true;
            }
        }
        report();
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            showNotification(type, shadowOf(service.get()).getLastForegroundNotification());
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                services.remove(type);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the notification a service went foreground with, once for each notification it posts. */
    private void showNotification(Class<?> type, Notification notification) {
        if (notification != null && shownNotifications.put(type, notification) != notification) {
            print("{\"host\":\"notification\",\"service\":" + JSObject.quote(type.getName())
                    + ",\"title\":" + JSObject.quote(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    + ",\"text\":" + JSObject.quote(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT))) + "}");
        }
    }

    private void report() {
        ShadowActivity.PermissionsRequest request = controller == null ? null : shadowOf(controller.get()).getLastRequestedPermission();
        if (request != null && request != printedRequest) {
            print("{\"host\":\"permissions requested\",\"permissions\":" + new JSONArray(List.of(request.requestedPermissions)) + "}");
            printedRequest = request;
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            print("{\"host\":\"dialog\",\"title\":" + JSObject.quote(String.valueOf(shadowOf(dialog).getTitle())) + "}");
        }
    }

    /** Pumps until the condition holds or five seconds pass; background threads run meanwhile. */
    public boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Pumps for the given time while background threads run. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Calls a plugin method as the web layer does and waits until it resolves or rejects, or until
     * it asks for a permission that is not answered yet. The outcome is printed when it comes.
     */
    public Outcome call(String plugin, String method, JSObject data) {
        Outcome outcome = new Outcome();
        PluginCall call = new PluginCall(plugin, method, data, (done, result, error, code) -> {
            synchronized (outcome) {
                outcome.result = result;
                outcome.error = error;
                outcome.done = true;
            }
            print("{\"plugin\":\"" + plugin + "\",\"method\":\"" + method + "\","
                    + (error == null ? "\"resolve\":" + result : "\"reject\":" + JSObject.quote(error)) + "}");
        });
        controller.get().getBridge().callPluginMethod(plugin, method, call);
        await(() -> {
            synchronized (outcome) {
                return outcome.done || permissionRequestPending();
            }
        });
        return outcome;
    }

    private boolean permissionRequestPending() {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        return request != null && request != answeredRequest;
    }

    public void fix(double lat, double lng, float accuracy, float speed, float bearing) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(accuracy);
            location.setSpeed(speed);
            location.setBearing(bearing);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
        }
        pump();
    }

    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        pump();
    }

    /** Answers the last permission request: the named permissions are granted, the rest denied. */
    public void answerPermissions(Collection<String> granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        answeredRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            boolean grant = granted.contains(permission);
            if (grant) {
                shadowOf(app).grantPermissions(permission);
            } else {
                shadowOf(app).denyPermissions(permission);
            }
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // As the system's permission screen returns: the activity clears its pending request first.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(controller.get(), "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        pump();
    }

    /** The user taps the positive or negative button of the dialog on screen; the activity it starts is printed. */
    public void tap(String button) {
        int which = "positive".equals(button) ? AlertDialog.BUTTON_POSITIVE
                : "negative".equals(button) ? AlertDialog.BUTTON_NEGATIVE : 0;
        if (shownDialog == null || !shownDialog.isShowing()) {
            throw new IllegalStateException("no dialog showing");
        }
        if (which == 0) {
            throw new IllegalArgumentException("unknown button " + button);
        }
        shadowOf(app).clearNextStartedActivities(); // earlier starts, such as the permission screen's
        shownDialog.getButton(which).performClick();
        pump();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            print("{\"host\":\"activity started\",\"action\":" + JSObject.quote(started.getAction())
                    + ",\"data\":" + JSObject.quote(String.valueOf(started.getData())) + "}");
        }
    }

    /** Fires the significant-motion sensor: each armed trigger listener is disarmed and hears it once. */
    public void motion() {
        ShadowTriggerSensors.trigger();
        pump();
    }

    public void doze(boolean deep, boolean light) {
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIsDeviceIdleMode(deep);
        shadowOf(powerManager).setIsDeviceLightIdleMode(light);
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        pump();
    }

    public void network() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivityManager).getNetworkCallbacks())) {
            callback.onAvailable(connectivityManager.getActiveNetwork());
        }
        pump();
    }

    /** The device booted: BOOT_COMPLETED goes out and the activity it launches starts. */
    public void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        pump();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            launch(started);
            print("{\"host\":\"activity started\",\"fromBoot\":" + MainActivity.launchedFromBoot + "}");
        }
    }

}
