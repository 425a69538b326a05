/*
 * Implements many unrelated callback interfaces in one class. The int mode and the untyped payload
 * are fixed at construction and decide which cast and branch each entry point takes. run maintains
 * the transport event store: it reads the drop metrics, purges expired events, resets the metrics,
 * or reschedules backends. sendRequest posts a gzipped JSON batch and turns failures into status
 * codes. The remaining methods forward permission, web-message, input-content, push and token
 * results to whatever the payload is. Every branch assumes the payload has the type it casts to; a
 * mismatch fails with ClassCastException at the first cast.
 */
package app.browser;

import guard.StateChecks;

import support.CursorAction;
import support.NotificationIntents;
import support.PendingOperation;
import support.SafeZoneDetector;

import payloads.BatchBody;
import payloads.ResponseParser;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.PermissionRequest;

import activityresult.ResultCallback;
import activityresult.ResultData;

import builders.ReplyProxy;
import builders.TaggedBuilder;

import callbacks.OpenCallback;

import cct.CctUploader;
import cct.UploadRequest;
import cct.UploadResponse;

import checks.NullChecks;

import com.capacitorjs.plugins.geolocation.GeolocationPlugin;
import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.lordevex.app.famio.ActivityAction;
import com.lordevex.app.famio.MainActivity;
import com.getcapacitor.l_2;
import com.getcapacitor.v_2;
import com.getcapacitor.PluginCall;
import com.google.android.gms.internal.ads.Hv;

import compat.ContentBuilder;
import compat.ContentDispatch;
import compat.ContentPayload;
import compat.IndexedAction;
import compat.LegacyContentBuilder;

import components.InstanceFactory;

import dbhelper.HelperFactory;
import dbhelper.OpenHelper;

import dialog.DialogParams;

import encoding.EncodingFailure;

import eventbus.Event;

import events.EventHandler;

import eventstore.ExpiryCleanup;
import eventstore.ForceUploadCallback;
import eventstore.StateChangeReceiver;

import framework.DatabaseOpenHelper;

import gms.RegistrationClient;

import holders.ValueQuad;

import ime.ContentInfoHolder;

import inputcontent.ContentInfoImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jsonencoding.EncoderSetup;
import jsonencoding.JsonWriterContext;

import logging.TransportLog;

import metrics.DropReason;
import metrics.MetricsSnapshot;

import pending.CompletionListener;
import pending.PendingTask;
import pending.PendingTaskImpl;
import pending.TaskContinuation;
import pending.TaskExecutionException;

import permissions.PermissionChecks;

import routing.TransportKey;

import scheduling.GpsFilter;
import scheduling.UploadInitializer;

import sync.GuardedWork;

import ui.SharedBuilder;

import webmessage.MessageListener;

import widget.TextEditor;

// Shared callback object; the mode chosen at construction selects which behaviour runs.
public final class TaskRunner
        implements ResultCallback, InstanceFactory, TaskContinuation, CompletionListener, l_2, MessageListener, GuardedWork, HelperFactory, EventHandler {
    /**
     * Selects the branch in run, handleResult and onPermissionsResult; the other methods ignore
     * it.
     */
    public final int mode;
    /**
     * Target of every callback; its runtime type must match what the chosen mode casts it to.
     */
    public final Object payload;

    public TaskRunner(int mode, Object data) {
        this.mode = mode;
        this.payload = data;
    }

    @Override
    public Object run() {
        switch (mode) {
            case 16: // loads the dropped-event counts into a metrics snapshot
            {
                // The double cast requires the payload to be both a ForceUploadCallback and a
                // StateChangeReceiver; getClass() throws NullPointerException early when it is
                // null.
                final StateChangeReceiver dbHelper = (StateChangeReceiver) (ForceUploadCallback) this.payload;
                dbHelper.getClass();
                // Accumulator handed to the cursor action with the aggregates map; it starts with
                // an empty list and an empty string in its second and fourth slots.
                final ValueQuad droppedEvents = new ValueQuad();
                droppedEvents.first = null;
                droppedEvents.second = new ArrayList<>();
                droppedEvents.third = null;
                droppedEvents.fourth = "";
                final HashMap<String, Long> aggregates = new HashMap<>();
                final SQLiteDatabase db = dbHelper.getDatabase();
                // The snapshot built by the cursor action is returned only after the transaction
                // is marked successful, and endTransaction in finally runs even when the query
                // throws.
                db.beginTransaction();
                try {
                    MetricsSnapshot returnValue = (MetricsSnapshot) StateChangeReceiver.applyToCursor(
                            db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
                            new CursorAction(dbHelper, aggregates, droppedEvents, 5));
                    db.setTransactionSuccessful();
                    return returnValue;
                } finally {
                    db.endTransaction();
                }
            }

            case 17: // deletes events older than the configured age and records them as dropped
            {
                final StateChangeReceiver dbHelper = (StateChangeReceiver) (ExpiryCleanup) this.payload;
                // Cutoff for expiry, e.g. now 1,000,000 ms and maxAgeMillis 600,000 give 400,000,
                // so only events stamped before 400,000 are counted and removed.
                long expirationTime = dbHelper.clock.now() - dbHelper.config.maxAgeMillis;
                int deleted;
                final SQLiteDatabase db = dbHelper.getDatabase();
                db.beginTransaction();
                try {
                    String[] selectionArgs = {String.valueOf(expirationTime)};
                    Cursor cursor = db.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            selectionArgs);
                    try {
                        // Each row is one transport and its count of expired events; counting runs
                        // before the delete in the same transaction, so the recorded drop totals
                        // match the rows removed below.
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            dbHelper.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // Reuses the same cutoff argument, so the counted rows are the ones deleted;
                    // the deleted row count is what run returns.
                    deleted = db.delete("events", "timestamp_ms < ?", selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return deleted;
            }

            case 18: // clears dropped-event metrics and stamps the upload time
            {
                final StateChangeReceiver dbHelper = (StateChangeReceiver) ((GpsFilter) this.payload).store;
                final SQLiteDatabase db = dbHelper.getDatabase();
                db.beginTransaction();
                try {
                    // Both statements share one transaction, so the drop table is never cleared
                    // without the upload time also being stamped, nor the reverse.
                    db.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The current time is concatenated into the SQL as a long literal, so no bind
                    // argument is used.
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + dbHelper.clock.now()).execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return null;
            }

            default:
            {
                UploadInitializer initializer = (UploadInitializer) this.payload;
                // IndexedAction(12) runs inside the store's transaction and must yield
                // TransportKey values; each backend it yields is passed to the scheduler with the
                // arguments 1 and false.
                for (TransportKey backendName : (Iterable<TransportKey>) ((StateChangeReceiver) initializer.store).runTransaction(new IndexedAction(12))) {
                    initializer.workScheduler.schedule(backendName, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public OpenHelper createOpenHelper(Hv hv) {
        // The context comes from the payload, while the callback and the name come from the
        // argument's t and s fields.
        Context context = (Context) this.payload;
        OpenCallback callback = (OpenCallback) hv.t;
        NullChecks.requireNonNull("callback", callback);
        String name = (String) hv.s;
        // Null and empty names are both rejected before any helper is built; the two true flags go
        // to DatabaseOpenHelper unchanged.
        if (name == null || name.length() <= 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new DatabaseOpenHelper(context, name, callback, true, true);
    }

    @Override
    public void c(Boolean allow) {
        // Grants exactly the resources the request asked for, or denies all of them; allow is
        // unboxed, so it must not be null.
        if (allow) {
            ((PermissionRequest) this.payload).grant(((PermissionRequest) this.payload).getResources());
        } else {
            ((PermissionRequest) this.payload).deny();
        }
    }

    public UploadResponse sendRequest(Object request) throws IOException {
        UploadRequest httpRequest = (UploadRequest) request;
        CctUploader config = (CctUploader) this.payload;
        URL url = httpRequest.url;
        String tag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }

        // Redirects are not followed here; 301, 302 and 307 are handed back to the caller with the
        // Location URL instead.
        HttpURLConnection connection = (HttpURLConnection) httpRequest.url.openConnection();
        connection.setConnectTimeout(30000);
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // uploader's configuration.
        connection.setReadTimeout(config.readTimeout);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");

        // The API key header is sent only when the request carries a key.
        String apiKey = httpRequest.apiKey;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = connection.getOutputStream();
            try {
                // The body is encoded as JSON with the encoder setup held in config.encoder and
                // written through gzip, which matches the Content-Encoding header set above.
                GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
                try {
                    // 요청 본문 작성
                    TaggedBuilder encoder = config.encoder;
                    BatchBody body = httpRequest.body;
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipStream));
                    EncoderSetup setup = (EncoderSetup) encoder.target;
                    JsonWriterContext jsonWriter = new JsonWriterContext(writer, setup.objectEncoders, setup.valueEncoders,
                            setup.fallbackEncoder, setup.ignoreNulls);
                    jsonWriter.write(body);
                    jsonWriter.finish();
                    jsonWriter.writer.flush();
                } catch (Throwable th) {
                    try {
                        gzipStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                gzipStream.close();
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new UploadResponse(500, null, 0);
        } catch (UnknownHostException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new UploadResponse(500, null, 0);
        } catch (EncodingFailure | IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new UploadResponse(400, null, 0);
        }
        // Sits outside the catch blocks above, so an IOException from reading the status
        // propagates to the caller.
        int responseCode = connection.getResponseCode();
        tag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Status Code: %d", responseCode));
        }
        TransportLog.debug("CctTransportBackend",
                "Content-Type: %s",
                connection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend",
                "Content-Encoding: %s",
                connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302
                || responseCode == 301
                || responseCode == 307) {
            String redirect = connection.getHeaderField("Location");
            return new UploadResponse(responseCode, new URL(redirect), 0);
        }
        // Any other status that is not 200 returns without reading the body.
        if (responseCode != 200) {
            return new UploadResponse(responseCode, null, 0);
        }
        InputStream inputStream = connection.getInputStream();
        UploadResponse result;
        try {
            InputStream stream = inputStream;
            // The reply is unzipped only when the server marks it as gzip. The parsed waitMillis
            // becomes the third value; e.g. a 200 whose parsed waitMillis is 5000 yields
            // UploadResponse(200, null, 5000).
            if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
                stream = new GZIPInputStream(inputStream);
            }
            try {
                result = new UploadResponse(responseCode, null,
                        ResponseParser.parse(new BufferedReader(new InputStreamReader(stream)))
                                .waitMillis);
            } catch (Throwable th) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            if (stream != null) {
                stream.close();
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return result;
    }

    @Override
    public Object getData(SafeZoneDetector container) {
        // Returns the payload whatever container is passed.
        return payload;
    }

    @Override
    public void handleResult(PendingTask task) {
        switch (this.mode) {
            case 7: {
                Intent receivedIntent = (Intent) this.payload;
                NotificationIntents.handleOpen(receivedIntent);
                break;
            }
            case 8: {
                PendingOperation operation = (PendingOperation) this.payload;
                // Completes the operation with null whatever the outcome of the finished task was.
                operation.completion.complete(null);
                break;
            }
            case 9: { // cancel future
                ScheduledFuture future = (ScheduledFuture) this.payload;
                // Passing false lets a run already in progress finish; only runs not yet started
                // are stopped.
                future.cancel(false);
                break;
            }
            default: { // 기본 PushNotificationsPlugin.c 로직
                // Any mode other than 7, 8 and 9 expects the payload to be the push notifications
                // plugin.
                PushNotificationsPlugin.c((PushNotificationsPlugin) this.payload, task);
                break;
            }
        }
    }

    @Override
    public void dispatchToFrame(SharedBuilder jsString, boolean isMainFrame, ReplyProxy frameInfo) {
        // Only main-frame messages reach the payload, and the frame info is stored after posting.
        // Other frames get nothing posted, and the refusal text goes to n_2.y instead.
        if (isMainFrame) {
            String finalJsString = jsString.text();
            ((v_2) this.payload).postMessage(finalJsString);
            ((v_2) this.payload).d = frameInfo;
        } else {
            androidx.emoji2.text.n_2.y("Plugin execution is allowed in Main Frame only");
        }
    }

    public boolean commitContent(ContentInfoHolder inputContentInfo, int flags, Bundle opts) {
        // The lowest flag bit is honoured only on API 25 and above: access is requested first, and
        // if that throws, the whole commit returns false.
        if (Build.VERSION.SDK_INT >= 25) {
            if ((flags & 1) != 0) {
                try {
                    ((ContentInfoImpl) inputContentInfo.info).requestAccess();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    return false;
                }
                Parcelable linkUri = (Parcelable) ((ContentInfoImpl) inputContentInfo.info).unwrap();
                // The options bundle is copied rather than edited, so the caller's bundle keeps no
                // added key.
                opts = opts == null ? new Bundle()
                        : new Bundle(opts);
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", linkUri);
            }
        }
        ContentInfoImpl inputInfo = (ContentInfoImpl) inputContentInfo.info;
        ClipDescription desc   = inputInfo.getDescription();
        ClipData clip = new ClipData(desc, new ClipData.Item(inputInfo.contentUri()));
        final ContentBuilder builder;
        // API 31 and above use TaggedBuilder with source 2; older versions fill the legacy
        // builder's clip and source fields directly with the same values.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new TaggedBuilder(clip, 2);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clip;
            legacyBuilder.source = 2;
        }
        builder.setLink(inputInfo.linkUri());
        builder.setExtras(opts);
        final ContentPayload content = builder.build();
        TextEditor ic    = (TextEditor) this.payload;
        // Reports success only when ContentDispatch.perform returns null; any non-null return
        // gives false.
        return ContentDispatch.perform(ic, content) == null;
    }

    @Override
    public void onPermissionsResult(Object p) {
        // Mode 2 forwards the result to the geolocation plugin; every other mode treats the
        // payload as the main activity and the result as a permission-to-granted map.
        switch (mode) {
            case 2:
                GeolocationPlugin.c((GeolocationPlugin) this.payload, (ResultData) p);
                break;

            default:
                Map<String,Boolean> perms = (Map<String,Boolean>) p;
                boolean initialized = MainActivity.initialized;
                MainActivity activity = (MainActivity) this.payload;

                List<String> allowed  = new ArrayList<>();
                List<String> rationale = new ArrayList<>();
                List<String> denied   = new ArrayList<>();

                // Each permission lands in exactly one list: granted; not granted but a rationale
                // may still be shown; or not granted with no rationale, which is treated as
                // permanently denied. E.g. fine location false with no rationale goes to denied
                // and later triggers the settings dialog.
                for (Map.Entry<String,Boolean> e : perms.entrySet()) {
                    if (Boolean.TRUE.equals(e.getValue())) {
                        allowed.add(e.getKey());
                    } else if (activity.shouldShowRequestPermissionRationale(e.getKey())) {
                        rationale.add(e.getKey());
                    } else {
                        denied.add(e.getKey());
                    }
                }

                Log.i("Famio_MainActivity", "✅ [Step1] 허용: " + allowed);
                if (!rationale.isEmpty()) Log.w("Famio_MainActivity", "⚠️ [Step1] 거부: " + rationale);
                if (!denied.isEmpty())   Log.e("Famio_MainActivity", "🚫 [Step1] 영구 거부 (설정 필요): " + denied);

                // Fine location counts as held if this result granted it or it was already granted
                // before.
                boolean fineNow = Boolean.TRUE.equals(perms.get(Manifest.permission.ACCESS_FINE_LOCATION))
                        || PermissionChecks.check(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                if (fineNow) {
                    // Below API 29 there is no separate background permission, so nothing is
                    // requested.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Android 9 이하: 백그라운드 위치 개념 없음
                        Log.i("Famio_MainActivity", "ℹ️ [Step2] Android 9 이하 - Background Location 별도 요청 불필요");
                    } else if (PermissionChecks.check(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.i("Famio_MainActivity", "✅ [Step2] ACCESS_BACKGROUND_LOCATION 이미 허용됨");
                    } else if (PermissionChecks.check(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Android 10(API 29) vs 11+(API 30+)
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            // Android 10
                            Log.i("Famio_MainActivity", "🔐 [Step2] Android 10 - ACCESS_BACKGROUND_LOCATION 요청");
                            // Reached only on API 29 with fine location already granted; on API 30
                            // and above this branch launches nothing.
                            activity.backgroundLocationLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        }
                    } else {
                        Log.w("Famio_MainActivity", "⚠️ [Step2] FINE_LOCATION 미허용 상태 - Background Location 요청 건너뜀");
                    }
                }

                // ===== 영구 거부 안내 (거부 항목에 따라 선택) =====
                if (denied.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                        || denied.contains(Manifest.permission.RECORD_AUDIO)) {
                    // The dialog appears only when fine location or audio ended up in the denied
                    // list. It cannot be cancelled, its positive button runs ActivityAction(0,
                    // activity), and the negative button has no listener.
                    SharedBuilder dialogBuilder = new SharedBuilder(activity);
                    DialogParams params = (DialogParams) dialogBuilder.params;
                    params.title = "권한 설정 필요";
                    params.message = "위치 또는 마이크 권한이 거부되어 있습니다.\n\n앱 설정에서 권한을 허용해야 정상 이용이 가능합니다.";
                    ActivityAction openSettings = new ActivityAction(0, activity);
                    params.positiveText = "앱 설정 열기";
                    params.positiveListener = openSettings;
                    params.negativeText = "취소";
                    params.cancelable = false;
                    dialogBuilder.create().show();
                }
                break;
        }
    }

    /**
     * Forwards only the event's message to the payload's reject, with the other two arguments null.
     */
    @Override
    public void handleEvent(Event event) {
        ((PluginCall) payload).reject(event.message, null, null);
    }

    @Override
    public Object awaitToken(PendingTask task) throws IOException {
        RegistrationClient client = (RegistrationClient) payload;
        // getClass() makes a null payload fail early with NullPointerException; the client is not
        // used further.
        client.getClass();
        PendingTaskImpl completed = (PendingTaskImpl) task;
        Object taskResult;
        // All completion fields are read under the task's lock, so complete, canceled, failure and
        // result are seen together.
        synchronized (completed.lock) {
            // Calling before the task has finished breaks a precondition; this method does not
            // wait for completion.
            StateChecks.requireState("Task is not yet complete", completed.complete);
            if (completed.canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            // IOException failures are rethrown unchanged, other failures are wrapped in
            // TaskExecutionException, and only a clean result falls through.
            if (IOException.class.isInstance(completed.failure)) {
                throw IOException.class.cast(completed.failure);
            }
            Exception failure = completed.failure;
            if (failure != null) {
                throw new TaskExecutionException(failure);
            }
            taskResult = completed.result;
        }
        // A null bundle means no reply was received and is reported as SERVICE_NOT_AVAILABLE.
        Bundle bundle = (Bundle) taskResult;
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // Prefers registration_id, then unregistered, and reads the error key only when both are
        // absent. E.g. {error: "TIMEOUT"} throws IOException("TIMEOUT"), {error: "RST"} throws
        // INSTANCE_ID_RESET, and a bundle with none of these logs and throws
        // SERVICE_NOT_AVAILABLE.
        String registrationId = bundle.getString("registration_id");
        if (registrationId == null) {
            registrationId = bundle.getString("unregistered");
            if (registrationId == null) {
                String error = bundle.getString("error");
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                } else if (error != null) {
                    throw new IOException(error);
                } else {
                    Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
        }
        return registrationId;
    }
}
