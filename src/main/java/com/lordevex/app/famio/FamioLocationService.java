/*
 * Foreground location service. Intents whose action names what changed start and stop tracking,
 * reload the safe zones or reread the server settings. While tracking it takes fused location
 * fixes, smooths them, stores the latest point and a queue of points in famio_location_prefs,
 * tells the plugin through sharedBridge, posts safe-zone crossings, uploads the queue every three
 * minutes or when the network comes back, and watches significant motion and doze so that GPS and
 * the upload timer only run when they are needed.
 */
package com.lordevex.app.famio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import app.consent.ActionRunnable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamioLocationService extends Service {
    private static final String TAG = "Famio_LocService";
    private static final String PREF_NAME = "famio_location_prefs";
    private static final String CHANNEL_ID = "famio_location_service";
    private static final int NOTIFICATION_ID = 101;
    private static final String NETWORK_ONLINE = "com.lordevex.app.famio.NETWORK_ONLINE";
    // 메인 스레드의 큐 추가와 업로드 스레드의 큐 정리를 직렬화
    private static final Object QUEUE_LOCK = new Object();
    // 여러 스레드의 로그 파일 추가를 직렬화
    private static final Object LOG_LOCK = new Object();

    // 플러그인이 로드된 동안 위치 변경을 받는 리스너
    public static volatile LocationTags sharedBridge;

    public final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler recoveryHandler = new Handler(Looper.getMainLooper());
    public final RearmOrUploadTask rearmRunnable = new RearmOrUploadTask(this, 0);
    public PowerManager.WakeLock wakeLock;
    public long lastLocationMillis;
    public long createdAtMillis;
    public volatile boolean gpsEnabled;
    public volatile boolean uploadTimerActive;
    public volatile boolean tracking;
    public boolean lastDeepIdle; // 마지막 Deep Idle 상태
    public boolean lastLightIdle; // 마지막 Light Idle 상태
    public volatile boolean forceUploadInProgress;

    private final UploadTimerTask uploadTimer = new UploadTimerTask(this, 0);
    private final LocationResultCallback locationCallback = new LocationResultCallback(this);
    private final LocationSmoother latitudeSmoother = new LocationSmoother();
    private final LocationSmoother longitudeSmoother = new LocationSmoother();
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<SafeZone> safeZones = new ArrayList<>();
    private FusedLocationProviderClient fusedClient;
    private SensorManager sensorManager;
    private SigMotionTriggerListener sigMotionListener;
    private ConnectivityManager.NetworkCallback networkCallback;
    private volatile String baseUrl;
    private volatile String authToken;
    private volatile boolean debugEnabled;

    /**
     * API 26 이상은 startForegroundService, 그 아래는 startService. 예외는 호출자에게 전달됩니다.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    // ISO-8601 UTC 문자열
    public static String formatTimestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createdAtMillis = lastLocationMillis = System.currentTimeMillis();
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        loadConfig();
        loadSafeZones();

        // Doze 상태 변화와 네트워크 복귀 감지
        IntentFilter dozeFilter = new IntentFilter();
        dozeFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        dozeFilter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");
        register(new PowerStateReceiver(this, 1), dozeFilter);
        register(new PowerStateReceiver(this, 0), new IntentFilter(NETWORK_ONLINE));

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    sendBroadcast(new Intent(NETWORK_ONLINE).setPackage(getPackageName()));
                }
            };
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
        logDebug("[SERVICE] 🟢 onCreate");
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        receivers.add(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForegroundService 로 시작되었으므로 먼저 포그라운드로 전환
        startForegroundWithNotification();
        String action = intent == null ? null : intent.getAction();
        logDebug("[SERVICE] onStartCommand action=" + action);
        if ("com.lordevex.app.famio.LOC_START".equals(action)) {
            startTracking();
        } else if ("com.lordevex.app.famio.LOC_STOP".equals(action)) {
            stopTracking();
        } else if ("com.lordevex.app.famio.LOC_ZONES".equals(action)) {
            loadSafeZones();
        } else if ("com.lordevex.app.famio.LOC_CONFIG".equals(action)) {
            loadConfig();
            if (gpsEnabled) {
                // 배터리 설정이 바뀌었을 수 있으므로 업데이트 재요청
                disableGps();
                enableGps();
            }
        } else if ("com.lordevex.app.famio.RECOVER_SIG_MOTION".equals(action)) {
            if (tracking) {
                mainHandler.post(new UploadTimerTask(this, 1));
            }
        }
        if (!tracking) {
            // 추적 중이 아니면 서비스를 유지할 이유가 없음
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        return START_STICKY;
    }

    private void startTracking() {
        tracking = true;
        logDebug("[SERVICE] 🚀 위치 추적 시작");
        enableGps();
        enableUploadTimer();
        registerSignificantMotion();
        try {
            fusedClient.getLastLocation().addOnSuccessListener(new LastKnownLocationCallback(this));
        } catch (SecurityException e) {
            logDebug("[GPS] ⚠️ getLastLocation 권한 없음: " + e.getMessage());
        }
        // 앱 실행 시 1회 강제 업로드
        if (!forceUploadInProgress) {
            forceUploadWithRetry(0);
        }
    }

    private void stopTracking() {
        tracking = false;
        logDebug("[SERVICE] 🛑 위치 추적 중지");
        disableGps();
        disableUploadTimer();
        recoveryHandler.removeCallbacks(rearmRunnable);
        if (sensorManager != null && sigMotionListener != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
            if (sensor != null) {
                sensorManager.cancelTriggerSensor(sigMotionListener, sensor);
            }
        }
    }

    private void startForegroundWithNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Famio 위치 추적", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle("Famio 위치 추적")
                .setContentText("위치를 공유하고 있습니다.")
                .setSmallIcon(getApplicationInfo().icon)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void loadConfig() {
        SharedPreferences prefs = prefs();
        baseUrl = prefs.getString("base_url", null);
        authToken = prefs.getString("auth_token", null);
        debugEnabled = prefs.getBoolean("debug_enabled", false);
        logDebug("[CONFIG] baseUrl=" + baseUrl + " gpsIndex=" + prefs.getInt("gps_battery_optimize_index", 0));
    }

    private void loadSafeZones() {
        safeZones.clear();
        SharedPreferences prefs = prefs();
        int groupId = prefs.getInt("group_id", 0);
        try {
            JSONArray zones = new JSONArray(prefs.getString("safe_zones_json", "[]"));
            for (int i = 0; i < zones.length(); i++) {
                JSONObject zone = zones.getJSONObject(i);
                safeZones.add(new SafeZone(groupId, zone.getString("geofenceId"), zone.getDouble("latitude"),
                        zone.getDouble("longitude"), zone.getDouble("radius")));
            }
        } catch (Exception e) {
            logDebug("[SafeZone] ❌ 세이프존 파싱 실패: " + e.getMessage());
        }
        logDebug("[SafeZone] 세이프존 " + safeZones.size() + "개 로드");
    }

    /**
     * 위치 하나를 보정해 현재 위치와 업로드 큐에 저장하고 브릿지와 세이프존에 알립니다.
     */
    public void processLocation(Location location, String source) {
        boolean moving = location.getSpeed() >= 1.0f;
        double latitude = latitudeSmoother.update(location.getLatitude(), location.getAccuracy(),
                location.getSpeed(), location.getBearing(), moving);
        double longitude = longitudeSmoother.update(location.getLongitude(), location.getAccuracy(),
                location.getSpeed(), location.getBearing(), moving);
        String currentLocation;
        int motionCounter;
        try {
            JSONObject point = new JSONObject()
                    .put("lat", latitude)
                    .put("lng", longitude)
                    .put("accuracy", location.getAccuracy())
                    .put("speed", location.getSpeed())
                    .put("bearing", location.getBearing())
                    .put("timestamp", formatTimestamp(location.getTime()))
                    .put("source", source);
            currentLocation = point.toString();
            synchronized (QUEUE_LOCK) {
                SharedPreferences prefs = prefs();
                motionCounter = moving ? Math.max(0, prefs.getInt("motion_counter", 0)) + 1 : 0;
                JSONArray queue = new JSONArray(prefs.getString("location_queue", "[]"));
                queue.put(point);
                prefs.edit()
                        .putString("current_location", currentLocation)
                        .putString("location_queue", queue.toString())
                        .putInt("motion_counter", motionCounter)
                        .putBoolean("is_moving", motionCounter > 0)
                        .commit();
            }
        } catch (Exception e) {
            Log.e(TAG, "❌ 위치 저장 실패", e);
            return;
        }
        lastLocationMillis = System.currentTimeMillis();
        logDebug("[GPS] 📍 " + source + " lat=" + latitude + " lng=" + longitude + " motion=" + motionCounter);

        LocationTags bridge = sharedBridge;
        if (bridge != null) {
            bridge.onLocationChanged(currentLocation, motionCounter, motionCounter > 0);
        }
        checkSafeZones(latitude, longitude);
    }

    private void checkSafeZones(double latitude, double longitude) {
        float[] distance = new float[1];
        for (SafeZone zone : safeZones) {
            Location.distanceBetween(latitude, longitude, zone.latitude, zone.longitude, distance);
            boolean inside = distance[0] <= zone.radius;
            if (zone.inside != null && zone.inside != inside) {
                logDebug("[SafeZone] " + (inside ? "ENTER " : "EXIT ") + zone.geofenceId);
                uploadExecutor.execute(new ActionRunnable(this, zone, inside ? "ENTER" : "EXIT", 6));
            }
            zone.inside = inside;
        }
    }

    /**
     * 앱 실행 시 위치 업로드: 0회차는 lastLocation, 이후는 currentLocation, 3회 재시도 후 포기.
     */
    public void forceUploadWithRetry(int retryCount) {
        if (retryCount > 3) {
            logDebug("[FORCE] ❌ 재시도 " + (retryCount - 1) + "회 후 포기");
            forceUploadInProgress = false;
            return;
        }
        forceUploadInProgress = true;
        AppLaunchLocationCallback callback = new AppLaunchLocationCallback(this, retryCount, retryCount == 0 ? 0 : 1);
        try {
            if (retryCount == 0) {
                fusedClient.getLastLocation().addOnSuccessListener(callback).addOnFailureListener(callback);
            } else {
                fusedClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                        .addOnSuccessListener(callback).addOnFailureListener(callback);
            }
        } catch (SecurityException e) {
            retryLocationFetch(e.getMessage(), retryCount);
        }
    }

    public void scheduleForceUpload(int retryCount) {
        logDebug("[FORCE] ⏳ 재시도 예약 retry=" + retryCount);
        mainHandler.postDelayed(new RetryTask(this, retryCount), 5000L);
    }

    public void retryLocationFetch(String reason, int retryCount) {
        logDebug("[FORCE] ⚠️ 위치 가져오기 실패: " + reason);
        scheduleForceUpload(retryCount);
    }

    public void forceUpload(Location location, String source) {
        processLocation(location, source);
        uploadExecutor.submit(new RearmOrUploadTask(this, 1));
    }

    public void registerSignificantMotion() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        if (sensor == null) {
            logDebug("[MOTION] ⚠️ Significant motion 센서 없음");
            return;
        }
        if (sigMotionListener == null) {
            sigMotionListener = new SigMotionTriggerListener(this);
        }
        boolean armed = sensorManager.requestTriggerSensor(sigMotionListener, sensor);
        logDebug("[MOTION] significant motion 등록=" + armed);
    }

    public void enableGps() {
        int index = prefs().getInt("gps_battery_optimize_index", 0);
        int priority = Priority.PRIORITY_HIGH_ACCURACY;
        long intervalMs = 10000L;
        if (index == 1) {
            priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
            intervalMs = 30000L;
        } else if (index == 2) {
            priority = Priority.PRIORITY_LOW_POWER;
            intervalMs = 60000L;
        }
        try {
            fusedClient.requestLocationUpdates(new LocationRequest.Builder(priority, intervalMs).build(),
                    locationCallback, Looper.getMainLooper());
            gpsEnabled = true;
            logDebug("[GPS] ✅ GPS 켜짐 interval=" + intervalMs);
        } catch (SecurityException e) {
            logDebug("[GPS] ❌ 위치 권한 없음: " + e.getMessage());
        }
    }

    public void disableGps() {
        fusedClient.removeLocationUpdates(locationCallback);
        gpsEnabled = false;
        logDebug("[GPS] ⏹️ GPS 꺼짐");
    }

    public void enableUploadTimer() {
        mainHandler.removeCallbacks(uploadTimer);
        mainHandler.postDelayed(uploadTimer, 180000L);
        uploadTimerActive = true;
        logDebug("[UPLOAD] ⏱️ 업로드 타이머 시작");
    }

    public void disableUploadTimer() {
        mainHandler.removeCallbacks(uploadTimer);
        uploadTimerActive = false;
        logDebug("[UPLOAD] ⏹️ 업로드 타이머 중지");
    }

    /**
     * 큐를 서버로 보내고, 성공하면 보낸 항목만 저장된 큐에서 지웁니다.
     */
    public void uploadLocations(JSONArray queue) {
        String url = baseUrl;
        String token = authToken;
        if (url == null || token == null) {
            logDebug("[UPLOAD] ⚠️ 서버 설정 없음");
            return;
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = new JSONObject().put("locations", queue).toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url + "/locations/batch").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Authorization", "Bearer " + token);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                logDebug("[UPLOAD] ❌ 업로드 실패 code=" + code + " (큐 유지)");
                return;
            }
            Set<String> uploaded = new HashSet<>();
            for (int i = 0; i < queue.length(); i++) {
                uploaded.add(queue.get(i).toString());
            }
            synchronized (QUEUE_LOCK) {
                SharedPreferences prefs = prefs();
                JSONArray stored = new JSONArray(prefs.getString("location_queue", "[]"));
                JSONArray remaining = new JSONArray();
                for (int i = 0; i < stored.length(); i++) {
                    if (!uploaded.contains(stored.get(i).toString())) {
                        remaining.put(stored.get(i));
                    }
                }
                prefs.edit()
                        .putString("location_queue", remaining.toString())
                        .putString("last_uploaded_at", formatTimestamp(System.currentTimeMillis()))
                        .commit();
            }
            logDebug("[UPLOAD] ✅ " + queue.length() + "개 업로드 완료");
        } catch (Exception e) {
            logDebug("[UPLOAD] ❌ 업로드 실패: " + e.getMessage() + " (큐 유지)");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Logcat 에 남기고, debug_enabled 이면 diagnostics/location/javalog-MM-dd.txt 에도 추가합니다.
     */
    public void logDebug(String message) {
        Log.d(TAG, message);
        if (!debugEnabled) {
            return;
        }
        long now = System.currentTimeMillis();
        File externalDir = getExternalFilesDir(null);
        File dir = new File(externalDir == null ? getFilesDir() : externalDir, "diagnostics/location");
        synchronized (LOG_LOCK) {
            try {
                dir.mkdirs();
                File file = new File(dir, "javalog-" + new SimpleDateFormat("MM-dd", Locale.US).format(new Date(now)) + ".txt");
                try (OutputStream out = new FileOutputStream(file, true)) {
                    out.write((new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(now)) + " " + message + "\n")
                            .getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                Log.w(TAG, "로그 파일 기록 실패", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        logDebug("[SERVICE] 🔴 onDestroy");
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        disableGps();
        disableUploadTimer();
        recoveryHandler.removeCallbacks(rearmRunnable);
        uploadExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
