/*
 * Exercises each NativeLocationUploader plugin method through the host. It covers permission
 * requests that stay pending until answered, validation and storage of config and safe zones,
 * queue counting and clearing, and reads of location and motion state from the prefs store. It
 * also covers management of the diagnostics log files and event forwarding through the service's
 * static sharedBridge. setUp launches with no permissions granted and creates the log directory
 * the tests write into.
 */
package com.lordevex.app.famio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import host.Phone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeLocationUploaderPluginTest {
    private final List<String> lines = new ArrayList<>();
    private Phone phone;
    /**
     * The diagnostics directory the tests write log files into before asking the plugin to list,
     * read or delete them.
     */
    private File logDir;

    @Before
    public void setUp() {
        phone = new Phone(lines::add);
        phone.launch(null);
        phone.answerPermissions(Collections.emptyList());
        File external = phone.app.getExternalFilesDir(null);
        // Uses the external files dir when one exists and falls back to the internal files dir,
        // then adds the "diagnostics/location" subdirectory.
        logDir = new File(external == null ? phone.app.getFilesDir() : external, "diagnostics/location");
        logDir.mkdirs();
    }

    private Phone.Outcome call(String method, JSObject data) {
        return phone.call("NativeLocationUploader", method, data);
    }

    private SharedPreferences prefs() {
        return phone.app.getSharedPreferences("famio_location_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns null once no more started-service intents are queued.
     */
    private String nextServiceAction() {
        Intent intent = shadowOf(phone.app).getNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void permissionRequestsResolveWithTheAnswer() throws Exception {
        // The call stays pending (done is false) until the permission dialog is answered.
        Phone.Outcome audio = call("requestRecordAudioPermission", new JSObject());
        assertFalse(audio.done);
        phone.answerPermissions(Collections.singletonList(Manifest.permission.RECORD_AUDIO));
        assertEquals(true, audio.result.get("granted"));

        Phone.Outcome core = call("requestCorePermissions", new JSObject());
        // Notification permission was never granted, so it reports denied. Audio still reads
        // granted from the earlier answer.
        phone.answerPermissions(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(true, core.result.getJSONObject("location").get("granted"));
        assertEquals(true, core.result.getJSONObject("audio").get("granted"));
        assertEquals(true, core.result.getJSONObject("notification").get("denied"));
    }

    @Test
    public void syncConfigStoresTrimmedValuesAndTellsTheService() {
        // called as the bridge does, without the host running the started service
        phone.activity().getBridge().callPluginMethod("NativeLocationUploader", "syncConfig", new PluginCall("NativeLocationUploader",
                "syncConfig", new JSObject().put("baseUrl", " http://h ").put("authToken", "t").put("gpsBatteryOptimizeIndex", 2),
                (c, r, e, code) -> { }));
        assertEquals("http://h", prefs().getString("base_url", null));
        assertEquals(2, prefs().getInt("gps_battery_optimize_index", 0));
        // The service is told about the new config through a LOC_CONFIG started-service intent.
        assertEquals("com.lordevex.app.famio.LOC_CONFIG", nextServiceAction());
        // A whitespace-only baseUrl counts as missing once trimmed.
        assertEquals("baseUrl is required", call("syncConfig", new JSObject().put("baseUrl", "  ").put("authToken", "t")).error);
        assertEquals("authToken is required", call("syncConfig", new JSObject().put("baseUrl", "u")).error);
    }

    @Test
    public void syncSafeZonesStoresZonesAndRejectsMissingFields() {
        assertNull(call("syncSafeZones", new JSObject().put("safeZones", "[]").put("userId", "u").put("groupId", 3)).error);
        assertEquals("[]", prefs().getString("safe_zones_json", null));
        assertEquals(3, prefs().getInt("group_id", 0));
        assertEquals("safeZones is required", call("syncSafeZones", new JSObject().put("userId", "u").put("groupId", 3)).error);
        assertEquals("userId is required", call("syncSafeZones", new JSObject().put("safeZones", "[]").put("groupId", 3)).error);
        assertEquals("groupId is required", call("syncSafeZones", new JSObject().put("safeZones", "[]").put("userId", "u")).error);
    }

    @Test
    public void queueIsCountedClearedAndReportedByUploadNow() throws Exception {
        // commit writes synchronously, so the plugin sees the two-entry queue on the very next
        // call.
        prefs().edit().putString("location_queue", "[{},{}]").commit();
        assertEquals(2, call("getQueuedCount", new JSObject()).result.getInt("count"));
        // uploadNow reports the two queued entries as uploadedCount.
        assertEquals(2, call("uploadNow", new JSObject()).result.getInt("uploadedCount"));
        call("clearQueue", new JSObject());
        assertEquals(0, call("getQueuedCount", new JSObject()).result.getInt("count"));
        // With malformed queue JSON, both calls fail, each with its own error message.
        prefs().edit().putString("location_queue", "not json").commit();
        assertEquals("Failed to get queue count", call("getQueuedCount", new JSObject()).error);
        assertEquals("Failed to upload", call("uploadNow", new JSObject()).error);
    }

    @Test
    public void currentLocationAndMotionCounterComeFromTheStore() throws Exception {
        // With nothing stored, the location comes back as JSONObject.NULL and the motion counter
        // as -1.
        assertEquals(JSONObject.NULL, call("getCurrentLocation", new JSObject()).result.get("currentLocation"));
        assertEquals(-1, call("getMotionCounter", new JSObject()).result.getInt("motionCounter"));
        prefs().edit().putString("current_location", "{\"lat\":1}").putInt("motion_counter", 4).putBoolean("is_moving", true).commit();
        // The stored location string is passed back verbatim rather than re-parsed.
        assertEquals("{\"lat\":1}", call("getCurrentLocation", new JSObject()).result.getString("currentLocation"));
        JSObject motion = call("getMotionCounter", new JSObject()).result;
        assertEquals(4, motion.getInt("motionCounter"));
        assertTrue(motion.getBoolean("isMoving"));
    }

    @Test
    public void logFilesAreListedNewestFirstReadAndDeleted() throws Exception {
        Files.write(new File(logDir, "javalog-05-03.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logDir, "javalog-05-12.txt").toPath(), "new".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logDir, "other.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // Only "javalog-" files are listed, newest first, so other.txt never appears.
        assertEquals("[\"javalog-05-12.txt\",\"javalog-05-03.txt\"]", call("listJavaLogFiles", new JSObject()).result.get("files").toString());
        assertEquals("new", call("readJavaLogFile", new JSObject().put("fileName", "javalog-05-12.txt")).result.getString("content"));
        assertNull(call("deleteJavaLogFile", new JSObject().put("fileName", "javalog-05-12.txt")).error);
        assertEquals("Java log file not found", call("readJavaLogFile", new JSObject().put("fileName", "javalog-05-12.txt")).error);
        assertEquals("Java log file not found", call("deleteJavaLogFile", new JSObject().put("fileName", "javalog-05-12.txt")).error);
        // A name that climbs out of the directory is rejected, and so is any name without the
        // javalog prefix.
        assertEquals("Invalid Java log file name", call("readJavaLogFile", new JSObject().put("fileName", "../other.txt")).error);
        assertEquals("Invalid Java log file name", call("deleteJavaLogFile", new JSObject().put("fileName", "other.txt")).error);
        // Only the single remaining javalog file is deleted, so the count is 1 and other.txt stays
        // on disk.
        assertEquals(1, call("deleteAllJavaLogFiles", new JSObject()).result.getInt("deletedCount"));
        assertTrue(new File(logDir, "other.txt").exists());
    }

    @Test
    public void locationChangedReachesTheWebLayerOnlyWhileThePluginIsLoaded() {
        // While the plugin is loaded, sharedBridge forwards the call as a locationChanged event.
        // Its data keeps the location as a string, next to the counter and moving flag.
        FamioLocationService.sharedBridge.onLocationChanged("{\"lat\":1}", 2, true);
        assertEquals("{\"event\":\"NativeLocationUploader.locationChanged\",\"data\":{\"currentLocation\":\"{\\\"lat\\\":1}\",\"motionCounter\":2,\"isMoving\":true}}",
                lines.get(lines.size() - 1));
        // Destroying the activity unloads the plugin, which must clear the static bridge.
        phone.controller.pause().stop().destroy();
        assertNull(FamioLocationService.sharedBridge);
    }
}
