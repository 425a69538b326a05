/*
 * Drives FamioLocationService end to end through a simulated phone host and a local backend
 * server. Each test checks what location fixes, timer ticks, motion, doze and network events leave
 * behind in the "famio_location_prefs" store and in the requests the server records. setUp
 * launches the host with both location permissions granted, and each test then calls start, which
 * sends syncConfig before startTracking over the NativeLocationUploader bridge. Helpers read the
 * stored queue length and pull body fields out of recorded requests by path suffix.
 */
package com.lordevex.app.famio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.getcapacitor.JSObject;

import host.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FamioLocationServiceTest {
    /**
     * Collects every line the host emits to the web layer; tests read the last entry to see the
     * most recent locationChanged payload.
     */
    private final List<String> lines = new ArrayList<>();
    private Phone phone;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so received holds only that test's requests; tearDown stops it.
        server = new BackendServer(0, null);
        phone = new Phone(lines::add);
        phone.launch(null);
        // Both location permissions are granted before any tracking call.
        phone.answerPermissions(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Syncs the configuration first and only then starts tracking. The token "tok" is what the
     * upload test later expects back as the "Bearer tok" authorization value.
     */
    private void start(String baseUrl, boolean debug) throws Exception {
        phone.call("NativeLocationUploader", "syncConfig",
                new JSObject().put("baseUrl", baseUrl).put("authToken", "tok").put("debugEnabled", debug));
        phone.call("NativeLocationUploader", "startTracking", new JSObject());
    }

    /**
     * Fetches the running service instance from the host's services map; stopTracking removes that
     * entry, so this helper belongs before such a call.
     */
    private FamioLocationService service() {
        return (FamioLocationService) phone.services.get(FamioLocationService.class).get();
    }

    private SharedPreferences prefs() {
        return phone.app.getSharedPreferences("famio_location_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A missing queue key reads as "[]", so an untouched store counts as 0 entries.
     */
    private int queued() throws Exception {
        return new JSONArray(prefs().getString("location_queue", "[]")).length();
    }

    /**
     * Returns the field of each recorded request whose path ends with pathEnd, in arrival order
     * and converted to text, so a numeric groupId 7 compares as "7".
     */
    private List<String> received(String pathEnd, String field) throws Exception {
        List<String> values = new ArrayList<>();
        for (JSONObject request : server.received) {
            if (request.getString("path").endsWith(pathEnd)) {
                values.add(request.getJSONObject("body").get(field).toString());
            }
        }
        return values;
    }

    @Test
    public void fixBecomesStoredPointQueueEntryBridgeCallAndMotionCounter() throws Exception {
        // The first fix's fourth argument is 2, and the assertions below show it counts as
        // movement: motion_counter becomes 1 and is_moving is true.
        start(server.url(), false);
        phone.fix(37.5, 127.0, 5, 2, 90);
        JSONObject point = new JSONObject(prefs().getString("current_location", null));
        assertEquals(37.5, point.getDouble("lat"), 1e-9);
        assertEquals("callback", point.getString("source"));
        // The stored timestamp must be UTC ISO-8601 with exactly three millisecond digits and a
        // trailing Z.
        assertTrue(point.getString("timestamp").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        assertEquals(1, queued());
        assertEquals(1, prefs().getInt("motion_counter", -1));
        // The most recent emitted line must carry the same counter and moving flag that were just
        // stored.
        assertTrue(lines.get(lines.size() - 1).contains("\"motionCounter\":1,\"isMoving\":true"));

        // 10 seconds of simulated time pass, so the next fix arrives as a separate, later fix.
        phone.advance(10000);
        phone.fix(37.5, 127.0, 5, 0, 90);
        // A fix whose fourth argument is 0 resets the counter to 0 and clears is_moving.
        assertEquals(0, prefs().getInt("motion_counter", -1));
        assertFalse(prefs().getBoolean("is_moving", true));
    }

    @Test
    public void fixesOnASteadyWestwardHeadingAreSmoothed() throws Exception {
        // The second fix lies 0.001 degrees north with accuracy 50 on the same 270 heading. The
        // stored latitude must sit strictly between 37.5 and 37.5005, so it is neither the raw fix
        // nor more than halfway toward it.
        start(server.url(), false);
        phone.fix(37.5, 127.0, 50, 2, 270);
        phone.advance(10000);
        phone.fix(37.501, 127.0, 50, 2, 270);
        double lat = new JSONObject(prefs().getString("current_location", null)).getDouble("lat");
        assertTrue(lat > 37.5 && lat < 37.5005);
    }

    @Test
    public void timerKeepsQueueWhileServerIsDownThenUploadsAndEmptiesIt() throws Exception {
        // The server is stopped before it is used, which gives a URL that nothing answers at.
        BackendServer down = new BackendServer(0, null);
        down.stop();
        start(down.url(), false);
        phone.fix(37.5, 127.0, 5, 0, 0);
        // 180 seconds lets the upload timer try against the dead URL; the queued fix must survive
        // the failed attempt.
        phone.advance(180000);
        phone.settle(500);
        assertTrue(queued() > 0);

        // Re-syncing only swaps the base URL to the live server, and the next timer period uploads
        // from the kept queue.
        phone.call("NativeLocationUploader", "syncConfig", new JSObject().put("baseUrl", server.url()).put("authToken", "tok"));
        phone.advance(180000);
        // Uploads complete asynchronously, so the test polls for the request and for the emptied
        // queue instead of asserting at once.
        assertTrue(phone.await(() -> !server.received.isEmpty()));
        assertTrue(phone.await(() -> prefs().getString("location_queue", "").equals("[]")));
        assertEquals("Bearer tok", server.received.get(0).getString("authorization"));
        assertTrue(prefs().contains("last_uploaded_at"));
    }

    @Test
    public void crossingSafeZonePostsEnterThenExit() throws Exception {
        // One zone, "home", with a 100 m radius at 37.5, 127.0 in group 7.
        phone.call("NativeLocationUploader", "syncSafeZones", new JSObject().put("userId", "u1").put("groupId", 7)
                .put("safeZones", "[{\"geofenceId\":\"home\",\"latitude\":37.5,\"longitude\":127.0,\"radius\":100}]"));
        start(server.url(), false);
        // The first fix is 0.01 degrees north, roughly 1.1 km away, with accuracy 1000. The later
        // assertion of exactly two events shows this fix produces none.
        phone.fix(37.51, 127.0, 1000, 0, 0);
        phone.advance(10000);
        // Moving onto the zone centre is expected to post ENTER.
        phone.fix(37.5, 127.0, 5, 0, 0);
        phone.advance(10000);
        // Moving back out is expected to post EXIT.
        phone.fix(37.51, 127.0, 5, 0, 0);
        // Waits until exactly two recorded requests mention "safezone" before checking their order
        // and group.
        assertTrue(phone.await(() -> server.received.stream().filter(r -> r.toString().contains("safezone")).count() == 2));
        assertEquals(Arrays.asList("ENTER", "EXIT"), received("/safezone-event", "eventType"));
        assertEquals(Arrays.asList("7", "7"), received("/safezone-event", "groupId"));
    }

    @Test
    public void motionTriggerSwitchesGpsAndTimerBackOn() throws Exception {
        start(server.url(), false);
        // Both GPS and the timer are switched off first, so the motion trigger alone has to turn
        // them back on and take the wake lock.
        service().disableGps();
        service().disableUploadTimer();
        phone.motion();
        assertTrue(service().gpsEnabled);
        assertTrue(service().uploadTimerActive);
        assertTrue(service().wakeLock.isHeld());
    }

    @Test
    public void deepDozeStopsTimerAndLeavingDozeRestartsIt() throws Exception {
        start(server.url(), false);
        // Entering deep doze stops the upload timer, and leaving it restarts the timer.
        phone.doze(true, false);
        assertFalse(service().uploadTimerActive);
        phone.doze(false, false);
        assertTrue(service().uploadTimerActive);
    }

    @Test
    public void networkOnlineUploadsAtOnce() throws Exception {
        start(server.url(), false);
        phone.fix(37.5, 127.0, 5, 0, 0);
        // The fix is queued first; the connectivity event alone must cause an upload, with no
        // timer advance.
        phone.network();
        assertTrue(phone.await(() -> !server.received.isEmpty()));
    }

    @Test
    public void appLaunchUploadsAFreshLastFix() throws Exception {
        // A last-known fix is seeded with both its wall-clock and elapsed-realtime times set to
        // now, so it counts as fresh. Starting tracking should then upload it tagged
        // "app_launch_last".
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(37.4);
        last.setLongitude(127.1);
        last.setAccuracy(5);
        last.setTime(System.currentTimeMillis());
        last.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(last);
        start(server.url(), false);
        assertTrue(phone.await(() -> !server.received.isEmpty()));
        assertTrue(received("/locations/batch", "locations").get(0).contains("app_launch_last"));
    }

    @Test
    public void appLaunchWithoutAFixRetriesThenGivesUp() throws Exception {
        // Debug is on so the log file gets written, and no fix is seeded, so the forced launch
        // upload stays in progress.
        start(server.url(), true);
        assertTrue(service().forceUploadInProgress);
        // 20 steps of 10 seconds give 200 seconds of simulated time for every retry to run out.
        for (int i = 0; i < 20; i++) {
            phone.advance(10000);
        }
        assertFalse(service().forceUploadInProgress);
        assertTrue(server.received.isEmpty());
        // Reads the first file that listJavaLogFiles returns, which the plugin test shows is the
        // newest.
        String log = phone.call("NativeLocationUploader", "readJavaLogFile", new JSObject().put("fileName",
                new JSONArray(phone.call("NativeLocationUploader", "listJavaLogFiles", new JSObject()).result.getJSONArray("files").toString()).getString(0)))
                .result.getString("content");
        // A split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // equals the number of occurrences. The failure message must therefore appear exactly
        // three times before the give-up entry.
        assertEquals(3, log.split("위치 가져오기 실패", -1).length - 1);
        assertTrue(log.contains("포기"));
    }

    @Test
    public void stopTrackingStopsGpsAndTimer() throws Exception {
        start(server.url(), false);
        FamioLocationService service = service();
        assertTrue(service.gpsEnabled && service.uploadTimerActive);
        phone.call("NativeLocationUploader", "stopTracking", new JSObject());
        // After stopTracking, tracking, GPS and the timer must all be off, and the host must no
        // longer hold the service.
        assertFalse(service.tracking || service.gpsEnabled || service.uploadTimerActive);
        assertFalse(phone.services.containsKey(FamioLocationService.class));
    }
}
