/*
 * Bridges the web layer to FamioLocationService: plugin methods validate their arguments, write
 * settings or safe-zone data into one private SharedPreferences file, then send the service an
 * intent whose action names what changed. Reads such as queue size, current location and motion
 * state come straight from that same preferences file, so they reflect whatever was last stored
 * there. Location updates flow the other way through a static bridge field on the service, which
 * load() sets and handleOnDestroy() clears, and which forwards each update as a locationChanged
 * event. Log-file listing, reading and deletion run one at a time on a single background thread.
 */
package com.lordevex.app.famio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Famio 네이티브 위치 업로더 플러그인
 *
 * - 이 클래스는 JS ↔ FamioLocationService 간 브릿지 역할만 합니다.
 * - 플러그인이 소멸되어도 FamioLocationService 는 계속 실행됩니다.
 *
 * JS 에서 호출하는 메서드:
 *   startTracking()                                      - 서비스 위치 추적 시작
 *   stopTracking()                                       - 서비스 위치 추적 중지
 *   requestRecordAudioPermission()                       - RECORD_AUDIO 권한만 요청
 *   requestCorePermissions()                             - 코어 권한만 요청
 *   syncConfig({ baseUrl, authToken, lastUploadedAt?, debugEnabled?, gpsBatteryOptimizeIndex? })
 *                                                        - 서버 URL/토큰 등록 (서비스 SharedPreferences)
 *   syncSafeZones({ safeZones, userId, groupId })        - 세이프존 JSON 등록
 *   getQueuedCount()                                     - 큐 카운트 반환
 *   clearQueue()                                         - 큐 비우기
 *   uploadNow()                                          - 큐 개수 반환 (업로드는 서비스가 처리)
 *   isBootLaunch()                                       - 부팅 실행 여부 반환 (MainActivity.launchedFromBoot 읽고 리셋)
 *   getCurrentLocation()                                 - 저장된 현재 위치 반환
 *   getMotionCounter()                                   - 모션 카운터와 이동 여부 반환
 *   listJavaLogFiles()                                   - Java 로그 파일 목록 반환
 *   readJavaLogFile({ fileName })                        - Java 로그 파일 내용 반환
 *   deleteJavaLogFile({ fileName })                      - 단일 Java 로그 파일 제거
 *   deleteAllJavaLogFiles()                              - Java 로그 디렉토리 비우기
 *
 * JS 에서 수신하는 이벤트:
 *   locationChanged  { currentLocation: string, motionCounter: number, isMoving: boolean }
 *                                                        - 플러그인이 로드된 동안만 수신
 */
@CapacitorPlugin(
    name = "NativeLocationUploader",
    permissions = {
        @Permission(alias = "recordAudio", strings = { Manifest.permission.RECORD_AUDIO }),
        @Permission(alias = "location", strings = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }),
        @Permission(alias = "notifications", strings = { Manifest.permission.POST_NOTIFICATIONS })
    }
)
public class NativeLocationUploaderPlugin extends Plugin {
    // The queue is stored as a JSON array string under this key; getQueue() parses it and
    // clearQueue() overwrites it with an empty array.
    private static final String KEY_QUEUE = "location_queue";
    // Every read and write in this class targets this one private preferences file; after each
    // write an intent is sent to the service as the only signal that something changed.
    private static final String PREF_NAME = "famio_location_prefs";
    private static final String TAG = "Famio_LocationPlugin";

    // A single worker thread runs submitted tasks one at a time in submission order, so log-file
    // list, read and delete requests never overlap; it is shut down in handleOnDestroy().
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    // 서비스에서 위치가 바뀌면 JS 로 locationChanged 이벤트를 전달
    private final LocationTags locationChangedListener = (currentLocation, motionCounter, isMoving) -> {
        JSObject ret = new JSObject();
        ret.put("currentLocation", currentLocation);
        ret.put("motionCounter", motionCounter);
        ret.put("isMoving", isMoving);
        notifyListeners("locationChanged", ret);
    };

    @Override
    public void load() {
        super.load();
        // The bridge is a single static slot, so the most recently loaded plugin instance is the
        // one that receives updates.
        FamioLocationService.sharedBridge = locationChangedListener;
        // Activity 생명주기는 로그만 남김 (서비스는 계속 실행)
        getActivity().runOnUiThread(() -> getActivity().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                Log.i(TAG, "📈 [Lifecycle] Activity onStart - 포그라운드 복귀");
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                Log.w(TAG, "📉 [Lifecycle] Activity onStop - FamioLocationService 는 계속 실행 중");
            }
        }));
        Log.d(TAG, "📱 Plugin 로드 완료 (서비스 위임 모드)");
    }

    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        // The identity check clears the slot only if it still holds this instance's listener, so a
        // listener installed later by another instance is left in place.
        if (FamioLocationService.sharedBridge == locationChangedListener) {
            FamioLocationService.sharedBridge = null;
        }
        // shutdown() lets tasks already queued finish, but accepts no new ones; the wait is capped
        // at three seconds, and an interrupt simply ends the wait early.
        executor.shutdown();
        try {
            executor.awaitTermination(3, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        Log.d(TAG, "📱 Plugin 소멸 (FamioLocationService 는 계속 실행 중)");
    }

    // =======================================================
    // 플러그인 메서드
    // =======================================================

    @PluginMethod
    public void startTracking(PluginCall call) {
        // The action string is the only thing that distinguishes start, stop, zone and config
        // requests to the service; the call resolves once the intent is sent, not when tracking
        // actually begins.
        sendServiceIntent("com.lordevex.app.famio.LOC_START");
        Log.i(TAG, "🚀 startTracking → FamioLocationService");
        call.resolve();
    }

    @PluginMethod
    public void stopTracking(PluginCall call) {
        sendServiceIntent("com.lordevex.app.famio.LOC_STOP");
        Log.i(TAG, "🛑 stopTracking → FamioLocationService");
        // Guarded against a null call, unlike startTracking, so this method can also be invoked
        // with null.
        if (call != null) {
            call.resolve();
        }
    }

    /**
     * 부팅 실행 플래그를 반환하고 즉시 false 로 리셋합니다.
     */
    @PluginMethod
    public void isBootLaunch(PluginCall call) {
        // Read-then-reset: the first call after a boot launch reports true and every later call
        // reports false until the flag is set again.
        boolean isBoot = MainActivity.launchedFromBoot;
        MainActivity.launchedFromBoot = false;
        JSObject ret = new JSObject();
        ret.put("fromBoot", isBoot);
        Log.i(TAG, "isBootLaunch → " + isBoot);
        call.resolve(ret);
    }

    @PluginMethod
    public void requestRecordAudioPermission(PluginCall call) {
        Log.i(TAG, "🎤 RECORD_AUDIO 권한 요청");
        // The last argument names the callback method by string, so renaming audioPermsCallback
        // requires changing this literal as well.
        requestPermissionForAlias("recordAudio", call, "audioPermsCallback");
    }

    @PermissionCallback
    private void audioPermsCallback(PluginCall call) {
        // Any state other than GRANTED, including one where the user was never asked, is reported
        // as denied, because denied is always the negation of granted.
        boolean granted = getPermissionState("recordAudio") == PermissionState.GRANTED;
        JSObject result = new JSObject();
        result.put("granted", granted);
        result.put("denied", !granted);
        Log.i(TAG, "🎤 RECORD_AUDIO: " + (granted ? "✅ 승인" : "❌ 거부"));
        if (call != null) {
            call.resolve(result);
        }
    }

    @PluginMethod
    public void requestCorePermissions(PluginCall call) {
        List<String> aliases = new ArrayList<>();
        aliases.add("location");
        aliases.add("recordAudio");
        // The notification permission only exists from Android 13 (TIRAMISU), so the alias is
        // requested only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            aliases.add("notifications");
        }
        Log.i(TAG, "📦 requestCorePermissions 요청: " + aliases);
        requestPermissionForAliases(aliases.toArray(new String[0]), call, "corePermsCallback");
    }

    @PermissionCallback
    private void corePermsCallback(PluginCall call) {
        boolean locationGranted = getPermissionState("location") == PermissionState.GRANTED;
        boolean audioGranted = getPermissionState("recordAudio") == PermissionState.GRANTED;
        // Below Android 13 no runtime notification permission exists, so notifications are
        // reported as granted without checking.
        boolean notificationsGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            || getPermissionState("notifications") == PermissionState.GRANTED;

        JSObject location = new JSObject();
        location.put("granted", locationGranted);
        location.put("denied", !locationGranted);

        JSObject audio = new JSObject();
        audio.put("granted", audioGranted);
        audio.put("denied", !audioGranted);

        JSObject notifications = new JSObject();
        notifications.put("granted", notificationsGranted);
        notifications.put("denied", !notificationsGranted);

        JSObject result = new JSObject();
        result.put("location", location);
        result.put("audio", audio);
        // The result key is singular "notification", while the permission alias is plural
        // "notifications".
        result.put("notification", notifications);
        Log.i(TAG, "📦 requestCorePermissions 결과 - location:" + locationGranted + " audio:" + audioGranted + " notification:" + notificationsGranted);
        if (call != null) {
            call.resolve(result);
        }
    }

    /**
     * 세이프존 JSON, userId, groupId 를 저장하고 서비스에 알립니다.
     */
    @PluginMethod
    public void syncSafeZones(PluginCall call) {
        String safeZones = call.getString("safeZones", null);
        String userId = call.getString("userId", null);
        Integer groupId = call.getInt("groupId", null);

        // Checks run in order and the first missing field rejects the call, so nothing is stored
        // unless all three values are present; groupId must be an integer.
        if (safeZones == null || safeZones.isEmpty()) {
            call.reject("safeZones is required", null, (Exception) null);
            return;
        }
        if (userId == null || userId.isEmpty()) {
            call.reject("userId is required", null, (Exception) null);
            return;
        }
        if (groupId == null) {
            call.reject("groupId is required", null, (Exception) null);
            return;
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the new values are already visible before the intent below is sent.
        getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString("safe_zones_json", safeZones)
            .putString("user_id", userId)
            .putInt("group_id", groupId)
            .apply();

        sendServiceIntent("com.lordevex.app.famio.LOC_ZONES");
        Log.i(TAG, "✅ syncSafeZones → SharedPreferences 저장 후 시그널 전송");
        call.resolve();
    }

    /**
     * 서비스에 서버 접속 정보를 전달합니다.
     */
    @PluginMethod
    public void syncConfig(PluginCall call) {
        String baseUrl = call.getString("baseUrl", null);
        String authToken = call.getString("authToken", null);
        @Nullable String lastUploadedAt = call.getString("lastUploadedAt", null);
        @Nullable Boolean debugEnabled = call.getBoolean("debugEnabled", null);
        @Nullable Integer gpsBatteryOptimizeIndex = call.getInt("gpsBatteryOptimizeIndex", null);

        // Whitespace-only values are rejected, and accepted values are stored trimmed, for example
        // "  abc  " is stored as "abc"; lastUploadedAt is stored untrimmed.
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            call.reject("baseUrl is required", null, (Exception) null);
            return;
        }
        if (authToken == null || authToken.trim().isEmpty()) {
            call.reject("authToken is required", null, (Exception) null);
            return;
        }

        android.content.SharedPreferences.Editor editor = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("base_url", baseUrl.trim());
        editor.putString("auth_token", authToken.trim());
        // Optional values are written only when supplied, so omitting one leaves the previously
        // stored value unchanged rather than clearing it.
        if (lastUploadedAt != null) {
            editor.putString("last_uploaded_at", lastUploadedAt);
        }
        if (debugEnabled != null) {
            editor.putBoolean("debug_enabled", debugEnabled);
        }
        if (gpsBatteryOptimizeIndex != null) {
            editor.putInt("gps_battery_optimize_index", gpsBatteryOptimizeIndex);
        }
        editor.apply();

        sendServiceIntent("com.lordevex.app.famio.LOC_CONFIG");
        Log.i(TAG, "✅ syncConfig → SharedPreferences 저장 후 시그널 전송");
        call.resolve();
    }

    /**
     * 큐 카운트 반환
     */
    @PluginMethod
    public void getQueuedCount(PluginCall call) {
        try {
            JSObject ret = new JSObject();
            // A stored queue string that is not a valid JSON array makes getQueue() throw, which
            // turns into a rejection here.
            ret.put("count", getQueue().length());
            call.resolve(ret);
        } catch (Exception e) {
            call.reject("Failed to get queue count", null, e);
        }
    }

    /**
     * 큐 비우기
     */
    @PluginMethod
    public void clearQueue(PluginCall call) {
        try {
            getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_QUEUE, "[]").apply();
            call.resolve();
            Log.i(TAG, "🗑️ 큐 초기화");
        } catch (Exception e) {
            call.reject("Failed to clear queue", null, e);
        }
    }

    /**
     * 큐에 쌓인 개수를 uploadedCount 로 반환 (업로드 자체는 서비스가 처리)
     */
    @PluginMethod
    public void uploadNow(PluginCall call) {
        // No upload happens here; the queue is only counted on the worker thread and the count is
        // returned as uploadedCount, with the resolve posted back to the UI thread.
        executor.submit(() -> {
            try {
                JSONArray queue = getQueue();
                JSObject ret = new JSObject();
                ret.put("uploadedCount", queue.length());
                getActivity().runOnUiThread(() -> call.resolve(ret));
                Log.i(TAG, "📤 uploadNow: " + queue.length() + "개 (서비스가 처리)");
            } catch (Exception e) {
                Log.e(TAG, "❌ uploadNow 실패", e);
                getActivity().runOnUiThread(() -> call.reject("Failed to upload", null, e));
            }
        });
    }

    /**
     * Java 로그 파일 목록을 반환 (최신 파일명 순).
     */
    @PluginMethod
    public void listJavaLogFiles(PluginCall call) {
        executor.submit(() -> {
            try {
                // Only names of the form javalog-NN-NN.txt are listed; listFiles() returns null
                // when the directory does not exist or cannot be read, which is then treated as an
                // empty list.
                File[] files = getJavaLogDirectory().listFiles((dir, name) -> name.matches("javalog-\\d{2}-\\d{2}\\.txt"));
                if (files == null) {
                    files = new File[0];
                }
                // Sorts by name in descending order, so "javalog-05-12.txt" comes before
                // "javalog-05-03.txt".
                Arrays.sort(files, (first, second) -> second.getName().compareTo(first.getName()));
                JSONArray names = new JSONArray();
                for (File file : files) {
                    names.put(file.getName());
                }
                JSObject ret = new JSObject();
                ret.put("files", names);
                call.resolve(ret);
            } catch (Exception e) {
                call.reject("Failed to list Java log files", null, e);
            }
        });
    }

    /**
     * Java 로그 파일 하나의 텍스트를 반환.
     */
    @PluginMethod
    public void readJavaLogFile(PluginCall call) {
        String rawFileName = call.getString("fileName", null);
        // The name is checked against the same pattern before any file access; a matching name
        // contains no path separator, so the resolved file always lies directly inside the log
        // directory.
        if (rawFileName == null || !rawFileName.matches("javalog-\\d{2}-\\d{2}\\.txt")) {
            call.reject("Invalid Java log file name", null, (Exception) null);
            return;
        }
        executor.submit(() -> {
            File file = new File(getJavaLogDirectory(), rawFileName);
            // isFile() is false both for a missing entry and for a directory of that name, and
            // both cases report not found.
            if (!file.isFile()) {
                call.reject("Java log file not found", null, (Exception) null);
                return;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                    StandardCharsets.UTF_8))) {
                StringBuilder content = new StringBuilder();
                // Reads in 8192-character chunks and builds the whole file in memory before
                // returning it as one string.
                char[] buffer = new char[8192];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    content.append(buffer, 0, read);
                }
                JSObject ret = new JSObject();
                ret.put("content", content.toString());
                call.resolve(ret);
            } catch (Exception e) {
                call.reject("Failed to read Java log file", null, e);
            }
        });
    }

    /**
     * Java 로그 파일 하나를 삭제.
     */
    @PluginMethod
    public void deleteJavaLogFile(PluginCall call) {
        String rawFileName = call.getString("fileName", null);
        if (rawFileName == null || !rawFileName.matches("javalog-\\d{2}-\\d{2}\\.txt")) {
            call.reject("Invalid Java log file name", null, (Exception) null);
            return;
        }
        executor.submit(() -> {
            File file = new File(getJavaLogDirectory(), rawFileName);
            if (!file.isFile()) {
                call.reject("Java log file not found", null, (Exception) null);
                return;
            }
            // delete() reports failure only through its return value, so a false result is turned
            // into an explicit rejection.
            if (!file.delete()) {
                call.reject("Failed to delete Java log file", null, (Exception) null);
                return;
            }
            call.resolve();
        });
    }

    /**
     * Java 로그 디렉토리 항목을 비움.
     */
    @PluginMethod
    public void deleteAllJavaLogFiles(PluginCall call) {
        executor.submit(() -> {
            // Only entries matching the log-file pattern are removed, and any other file in the
            // directory is left alone; failed deletions are skipped silently, so if three files
            // match and one cannot be deleted, deletedCount is 2.
            File[] files = getJavaLogDirectory().listFiles((dir, name) -> name.matches("javalog-\\d{2}-\\d{2}\\.txt"));
            int deletedCount = 0;
            if (files != null) {
                for (File file : files) {
                    if (file.delete()) {
                        deletedCount++;
                    }
                }
            }
            JSObject ret = new JSObject();
            ret.put("deletedCount", deletedCount);
            call.resolve(ret);
        });
    }

    /**
     * 저장된 현재 위치 반환
     */
    @PluginMethod
    public void getCurrentLocation(PluginCall call) {
        try {
            // Returns null under currentLocation when the service has never stored a location.
            String currentLocation = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("current_location", null);
            JSObject ret = new JSObject();
            ret.put("currentLocation", currentLocation);
            call.resolve(ret);
        } catch (Exception e) {
            call.reject("Failed to read currentLocation", null, e);
        }
    }

    /**
     * 모션 카운터와 이동 여부 반환
     */
    @PluginMethod
    public void getMotionCounter(PluginCall call) {
        try {
            android.content.SharedPreferences prefs = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // Defaults to -1 when no counter has been stored yet, which a caller can tell apart
            // from a real count of zero.
            int motionCounter = prefs.getInt("motion_counter", -1);
            boolean isMoving = prefs.getBoolean("is_moving", false);
            JSObject ret = new JSObject();
            ret.put("motionCounter", motionCounter);
            ret.put("isMoving", isMoving);
            call.resolve(ret);
        } catch (Exception e) {
            call.reject("Failed to read motionCounter", null, e);
        }
    }

    // =======================================================
    // 내부 유틸
    // =======================================================

    private JSONArray getQueue() throws JSONException {
        // Defaults to an empty JSON array when the key is absent, so a queue that was never
        // written counts as zero.
        String queueJson = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_QUEUE, "[]");
        return new JSONArray(queueJson);
    }

    // 외부 저장소가 없으면 내부 저장소 아래 diagnostics/location 사용
    private File getJavaLogDirectory() {
        // getExternalFilesDir() returns null when external storage is unavailable, in which case
        // the internal files directory is used as the base instead.
        File externalDir = getContext().getExternalFilesDir(null);
        File baseDir = externalDir == null ? getContext().getFilesDir() : externalDir;
        return new File(baseDir, "diagnostics/location");
    }

    private void sendServiceIntent(String action) {
        Intent serviceIntent = buildServiceIntent(action);
        try {
            // Start failures are only logged and not passed back, so the plugin methods that call
            // this resolve even if the service could not be started.
            FamioLocationService.startServiceSafely(getContext(), serviceIntent);
        } catch (Exception e) {
            Log.e(TAG, "FamioLocationService 기동 실패: action=" + action, e);
        }
    }

    private Intent buildServiceIntent(String action) {
        // Explicit intent aimed at the service class; the action set on it tells the service which
        // request this is.
        Intent intent = new Intent(getContext(), FamioLocationService.class);
        intent.setAction(action);
        return intent;
    }

    private void startVehicleTracking() {
    }
}
