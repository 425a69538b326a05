/*
 * Robolectric tests for TaskRunner. Its first constructor argument picks a mode, and its second is
 * the object that mode works on. Over these tests one class purges and measures stored events,
 * reschedules uploads, builds SQLite open helpers, answers WebView permission requests, posts
 * gzipped JSON, routes finished tasks, dispatches bridge messages, commits keyboard content,
 * rejects plugin calls and reads registration tokens. Each test builds its own TaskRunner
 * instances and checks the results through the collaborators' public fields or return values. The
 * upload test runs a loopback HTTP server for the span of its requests.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.InputContentInfo;
import android.webkit.PermissionRequest;

import activityresult.ResultData;
import builders.ReplyProxy;
import builders.TaggedBuilder;
import callbacks.OpenCallback;
import cct.CctUploader;
import cct.UploadRequest;
import cct.UploadResponse;
import compat.ContentPayload;
import encoding.EncodingFailure;
import eventbus.Event;
import eventstore.StateChangeReceiver;
import holders.ValuePair;
import ime.ContentInfoHolder;
import inputcontent.ContentInfoImpl;
import jsonencoding.EncoderSetup;
import metrics.DropReason;
import metrics.MetricsSnapshot;
import payloads.BatchBody;
import pending.PendingTaskImpl;
import pending.TaskExecutionException;
import scheduling.GpsFilter;
import scheduling.UploadInitializer;
import support.NotificationIntents;
import support.PendingOperation;
import ui.SharedBuilder;

import com.capacitorjs.plugins.geolocation.GeolocationPlugin;
import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.v_2;
import com.google.android.gms.internal.ads.Hv;
import com.lordevex.app.famio.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    /**
     * The Robolectric application context. It is shared by the store, open-helper and permission
     * tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void eventStoreModesPurgeExpiredEventsReadAndResetDropMetricsAndRescheduleBackends() {
        // The store clock is fixed at 1_000_000 ms and the store gets Config(600_000). Rows
        // stamped 100, 200 and 300 are treated as expired and the one at 900_000 is kept, which
        // fits a cut-off of 1_000_000 − 600_000 = 400_000.
        StateChangeReceiver store = new StateChangeReceiver(app, null, () -> 1_000_000L, new StateChangeReceiver.Config(600_000));
        SQLiteDatabase db = store.getDatabase();
        for (Object[] event : new Object[][] { { "cct", 100 }, { "cct", 200 }, { "fcm", 300 }, { "fcm", 900_000 } }) {
            db.execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?)", event);
        }
        // Mode 17 purges expired events and returns how many rows it removed: three here.
        assertEquals(3, new TaskRunner(17, store).run());
        // Mode 16 returns the drop metrics. The two purged cct rows count as 2 for that source,
        // with reason MESSAGE_TOO_OLD. This must run before mode 18 resets the counts.
        MetricsSnapshot metrics = (MetricsSnapshot) new TaskRunner(16, store).run();
        assertEquals(Long.valueOf(2), metrics.droppedPerSource.get("cct"));
        assertEquals(DropReason.MESSAGE_TOO_OLD, ((ValuePair) metrics.dropped.get(0).second).first);

        List<String> scheduled = new ArrayList<>();
        // Mode 0 on an UploadInitializer schedules uploads through the given lambda. Only fcm
        // still has a row (the 900_000 one), so the expected single call is key fcm, attempt 1,
        // force false.
        new TaskRunner(0, new UploadInitializer(store, (key, attempt, force) -> scheduled.add(key + "/" + attempt + "/" + force))).run();
        assertEquals(List.of("fcm/1/false"), scheduled);

        // Mode 18 on a GpsFilter resets the metrics. It empties log_event_dropped and sets
        // last_metrics_upload_ms to the store clock, 1_000_000.
        new TaskRunner(18, new GpsFilter(store)).run();
        try (Cursor dropped = db.rawQuery("SELECT COUNT(*) FROM log_event_dropped", null);
                Cursor stamp = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null)) {
            dropped.moveToFirst();
            stamp.moveToFirst();
            assertEquals(0, dropped.getInt(0));
            assertEquals(1_000_000L, stamp.getLong(0));
        }
    }

    @Test
    public void openHelperUsesThePayloadsContextAndRefusesAMissingName() {
        List<String> created = new ArrayList<>();
        // OpenCallback records onCreate, which proves the helper built from the Hv payload uses
        // the payload's callback.
        OpenCallback callback = new OpenCallback(1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                created.add("created");
            }
        };
        TaskRunner factory = new TaskRunner(0, app);
        // Opening the database for writing creates it, so onCreate runs once. The file appears
        // under the no-backup files directory of the factory's context.
        factory.createOpenHelper(new Hv("metrics.db", callback)).getWritableDatabase();
        assertEquals(List.of("created"), created);
        assertTrue(app.getNoBackupFilesDir().toPath().resolve("metrics.db").toFile().exists());
        // An empty name and a null name are both refused with IllegalArgumentException when the
        // helper is created.
        assertThrows(IllegalArgumentException.class, () -> factory.createOpenHelper(new Hv("", callback)));
        assertThrows(IllegalArgumentException.class, () -> factory.createOpenHelper(new Hv(null, callback)));
        // getData(null) hands back the very context the factory was built with.
        assertSame(app, factory.getData(null));
    }

    @Test
    public void webViewPermissionRequestIsGrantedExactlyWhatItAskedOrDenied() {
        List<Object> answers = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://localhost");
            }

            @Override
            public String[] getResources() {
                return new String[] { RESOURCE_AUDIO_CAPTURE };
            }

            @Override
            public void grant(String[] resources) {
                answers.add(resources);
            }

            @Override
            public void deny() {
                answers.add("denied");
            }
        };
        // c(true) grants exactly the resources the request listed (audio capture), and c(false)
        // denies it. The answers list records the grant first, then the denial.
        new TaskRunner(0, request).c(true);
        new TaskRunner(0, request).c(false);
        assertArrayEquals(new String[] { PermissionRequest.RESOURCE_AUDIO_CAPTURE }, (String[]) answers.get(0));
        assertEquals("denied", answers.get(1));
    }

    @Test
    public void sendRequestPostsGzippedJsonAndMapsReplies() throws Exception {
        List<String> seen = new ArrayList<>();
        // Binding to loopback on port 0 lets the system pick a free port. base is then built from
        // the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The handler decompresses each request body with GZIP and records the API-key header
            // with the body. sendRequest therefore has to gzip its JSON and send the key as a
            // header.
            String body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes());
            seen.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key") + " " + body);
            // /moved answers 302 with a Location header and no body (length -1). Any other path
            // returns 200 with a gzip-encoded JSON whose nextRequestWaitMillis is 5000.
            if (exchange.getRequestURI().getPath().equals("/moved")) {
                exchange.getResponseHeaders().set("Location", "http://127.0.0.1/next");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, 0);
                try (GZIPOutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                    out.write("{\"nextRequestWaitMillis\":5000}".getBytes());
                }
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // BatchBody encodes as {"logRequest": requests}. Any value with no encoder reaches the
        // fallback, which throws EncodingFailure, and the 400 case below relies on that.
        EncoderSetup setup = new EncoderSetup(Map.of(BatchBody.class, body -> Map.of("logRequest", ((BatchBody) body).requests)),
                Map.of(), value -> {
                    throw new EncodingFailure("no encoder for " + value.getClass());
                }, true);
        TaskRunner runner = new TaskRunner(0, new CctUploader(new TaggedBuilder(setup), 5000));
        try {
            // On 200, waitMillis is parsed from the gzipped reply (5000), and the server saw "key"
            // plus the JSON body.
            UploadResponse ok = runner.sendRequest(new UploadRequest(new URL(base + "/log"), new BatchBody(List.of("a")), "key"));
            assertEquals(200, ok.code);
            assertEquals(5000, ok.waitMillis);
            assertEquals("key {\"logRequest\":[\"a\"]}", seen.get(0));
            // A null key leaves the header out, so the server records the string null. A 302 reply
            // is mapped to its code plus redirectUrl, taken from Location.
            UploadResponse moved = runner.sendRequest(new UploadRequest(new URL(base + "/moved"), new BatchBody(List.of()), null));
            assertEquals(302, moved.code);
            assertEquals("http://127.0.0.1/next", moved.redirectUrl.toString());
            assertTrue(seen.get(1).startsWith("null "));
            // A plain Object in the batch cannot be encoded, so sendRequest reports code 400
            // instead of throwing.
            assertEquals(400, runner.sendRequest(new UploadRequest(new URL(base + "/log"), new BatchBody(List.of(new Object())), null)).code);
        } finally {
            server.stop(0);
        }
        // The server is stopped by now, so the connection fails and sendRequest reports 500
        // instead of throwing.
        assertEquals(500, runner.sendRequest(new UploadRequest(new URL(base + "/log"), new BatchBody(List.of()), null)).code);
    }

    @Test
    public void finishedTasksGoWhereTheModeSays() throws Exception {
        Intent opened = new Intent("notification opened");
        // Mode 7 appends the intent to the static NotificationIntents.opened list. Other tests may
        // add to it too, so the check reads the last element.
        new TaskRunner(7, opened).handleResult(null);
        assertSame(opened, NotificationIntents.opened.get(NotificationIntents.opened.size() - 1));
        PendingOperation operation = new PendingOperation();
        // Mode 8 completes the operation's completion future.
        new TaskRunner(8, operation).handleResult(null);
        assertTrue(operation.completion.isDone());
        // The one-hour delay keeps the task from running first, so mode 9 can only have cancelled
        // it.
        ScheduledFuture<?> future = Executors.newSingleThreadScheduledExecutor().schedule(() -> { }, 1, TimeUnit.HOURS);
        new TaskRunner(9, future).handleResult(null);
        assertTrue(future.isCancelled());
        PushNotificationsPlugin push = new PushNotificationsPlugin();
        PendingTaskImpl token = new PendingTaskImpl();
        token.setResult("fcm-token");
        // Mode 0 on the push plugin copies the finished task's result into push.token.
        new TaskRunner(0, push).handleResult(token);
        assertEquals("fcm-token", push.token);
        GeolocationPlugin geolocation = new GeolocationPlugin();
        ResultData result = new ResultData(-1, null);
        // Mode 2 hands the permission result to the geolocation plugin unchanged, as lastResult.
        new TaskRunner(2, geolocation).onPermissionsResult(result);
        assertSame(result, geolocation.lastResult);
    }

    @Test
    public void mainFrameMessagesRunOnTheBridgeAndOtherFramesAreRefused() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        v_2 handler = new v_2(activity.getBridge());
        List<String> replies = new ArrayList<>();
        ReplyProxy proxy = new ReplyProxy() {
            @Override
            public void postMessage(String message) {
                replies.add(message);
            }
        };
        // The message names plugin NativeVolume, method setMusicVolume and callbackId 7. The reply
        // is matched to the call by that id.
        String message = "{\"pluginId\":\"NativeVolume\",\"methodName\":\"setMusicVolume\",\"callbackId\":\"7\",\"options\":{\"volume\":1}}";
        // With false as the frame flag the message is refused and handler.d stays null. With true
        // the proxy is stored in handler.d and the call goes to the bridge.
        new TaskRunner(0, handler).dispatchToFrame(new SharedBuilder(message), false, proxy);
        assertNull(handler.d);
        new TaskRunner(0, handler).dispatchToFrame(new SharedBuilder(message), true, proxy);
        assertSame(proxy, handler.d);
        // Idling the main looper runs the bridge call, so exactly one reply is posted, carrying
        // callbackId 7 and success true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).contains("\"callbackId\":\"7\",\"success\":true"));
    }

    @Test
    public void committedContentReachesTheEditorAfterAccessIsGranted() {
        Uri content = Uri.parse("content://com.example.keyboard/sticker.png");
        ClipDescription description = new ClipDescription("sticker", new String[] { "image/png" });
        List<ContentPayload> received = new ArrayList<>();
        // The editor lambda returns null after recording the payload.
        TaskRunner editor = new TaskRunner(0, (widget.TextEditor) payload -> {
            received.add(payload);
            return null;
        });
        // requestAccess is overridden to do nothing, so access counts as granted and commitContent
        // goes on to build the payload.
        ContentInfoImpl info = new ContentInfoImpl(new InputContentInfo(content, description, null)) {
            @Override
            public void requestAccess() {
            }
        };
        // With flags 1 and access granted, commitContent returns true. The payload's clip holds
        // the content URI, and its extras carry the INPUT_CONTENT_INFO key.
        assertTrue(editor.commitContent(new ContentInfoHolder(info), 1, null));
        assertEquals(content, received.get(0).clip.getItemAt(0).getUri());
        assertTrue(received.get(0).extras.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));

        // Here requestAccess throws SecurityException, and commitContent reports false instead of
        // passing the exception on.
        ContentInfoImpl refused = new ContentInfoImpl(new InputContentInfo(content, description, null)) {
            @Override
            public void requestAccess() {
                throw new SecurityException("no grant");
            }
        };
        assertFalse(editor.commitContent(new ContentInfoHolder(refused), 1, null));
        // This editor returns the payload instead of null, and flags are 0 with a Bundle given.
        // The call then reports false.
        assertFalse(new TaskRunner(0, (widget.TextEditor) payload -> payload).commitContent(new ContentInfoHolder(info), 0, new Bundle()));
    }

    @Test
    public void eventRejectsTheCallWithItsMessage() {
        String[] error = new String[1];
        PluginCall call = new PluginCall("p", "m", new JSObject(), (c, r, e, code) -> error[0] = e);
        // handleEvent rejects the wrapped call with the event's message as the error text.
        new TaskRunner(0, call).handleEvent(new Event("ad failed to load"));
        assertEquals("ad failed to load", error[0]);
    }

    /**
     * Wraps a reply Bundle in an already completed task and reads the token through a mode-0
     * TaskRunner over a RegistrationClient.
     */
    private Object token(Bundle reply) throws IOException {
        PendingTaskImpl task = new PendingTaskImpl();
        task.setResult(reply);
        return new TaskRunner(0, new gms.RegistrationClient()).awaitToken(task);
    }

    /**
     * Returns the message of the IOException that awaitToken throws for this reply.
     */
    private String tokenError(Bundle reply) {
        return assertThrows(IOException.class, () -> token(reply)).getMessage();
    }

    @Test
    public void tokenComesFromTheReplyAndEachFailureEndsAsTheCodeSays() throws Exception {
        Bundle reply = new Bundle();
        // registration_id is returned as the token, and an unregistered value is returned as is.
        reply.putString("registration_id", "token-1");
        assertEquals("token-1", token(reply));
        Bundle unregistered = new Bundle();
        unregistered.putString("unregistered", "app");
        assertEquals("app", token(unregistered));
        Bundle reset = new Bundle();
        // Error "RST" becomes INSTANCE_ID_RESET, while an error such as TIMEOUT is passed through
        // as the message. A null or empty reply gives SERVICE_NOT_AVAILABLE.
        reset.putString("error", "RST");
        assertEquals("INSTANCE_ID_RESET", tokenError(reset));
        Bundle timeout = new Bundle();
        timeout.putString("error", "TIMEOUT");
        assertEquals("TIMEOUT", tokenError(timeout));
        assertEquals("SERVICE_NOT_AVAILABLE", tokenError(null));
        assertEquals("SERVICE_NOT_AVAILABLE", tokenError(new Bundle()));

        TaskRunner runner = new TaskRunner(0, new gms.RegistrationClient());
        // A cancelled task throws CancellationException, and an IOException failure is rethrown
        // with its own message. Any other failure is wrapped in TaskExecutionException, and a task
        // that never completed gives IllegalStateException.
        PendingTaskImpl canceled = new PendingTaskImpl();
        canceled.cancel();
        assertThrows(CancellationException.class, () -> runner.awaitToken(canceled));
        PendingTaskImpl ioFailure = new PendingTaskImpl();
        ioFailure.setFailure(new IOException("offline"));
        assertEquals("offline", assertThrows(IOException.class, () -> runner.awaitToken(ioFailure)).getMessage());
        PendingTaskImpl failure = new PendingTaskImpl();
        failure.setFailure(new IllegalStateException("broken"));
        assertThrows(TaskExecutionException.class, () -> runner.awaitToken(failure));
        assertThrows(IllegalStateException.class, () -> runner.awaitToken(new PendingTaskImpl()));
    }
}
