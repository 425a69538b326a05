/*
 * Packs one of several deferred actions into a Runnable. A constructor records a kind code, a
 * target and up to two arguments. run() switches on kind, casts the fields back to the types that
 * case expects and performs the action. The actions are: showing the consent form, finishing an
 * upload intent, passing interstitial and rewarded plugin calls to their ad helpers, evaluating a
 * script, starting emoji font loading, posting a safe-zone event to a server, and scheduling a
 * transport event on a backend. No state is shared between cases, and each case reads only its own
 * three fields. A kind paired with the wrong arguments therefore fails with a ClassCastException
 * only when run() is called.
 */
package app.consent;

import upload.DeferredTask;
import upload.UploadTimerTask;

import support.EmojiInitTask;
import support.EventContext;
import support.StateChangeReceiver;

import consentsdk.ComponentFactory;
import consentsdk.ConsentComponent;
import consentsdk.ConsentInfo;
import consentsdk.FormBuilder;
import consentsdk.FormData;
import consentsdk.FormFailure;
import consentsdk.FormHandle;
import consentsdk.FormLoader;
import consentsdk.LazyProvider;
import consentsdk.ThreadChecks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import androidx.emoji2.text.p_2;

import async.TaskSource;
import backends.Backend;
import bridge.ValueSupplier;
import callbacks.TaggedCallback;
import common.ScheduleCallback;
import fonts.FontConfigs;
import fonts.LoadCallback;
import handlers.CallHandler;
import interstitial.InterstitialPlugin;
import plugins.BasePlugin;
import rewarded.RewardedPlugin;
import scheduling.EventScheduler;
import store.EventStore;
import transport.EventDecorator;

import com.lordevex.app.famio.FamioLocationService;
import com.lordevex.app.famio.SafeZone;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.getcapacitor.PluginCall;
import com.google.android.gms.internal.ads.qe;
import com.google.android.gms.internal.ads.we;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import di.DelegatingProvider;

import org.json.JSONObject;

import factories.CompositeFactory;

import util.CachedFactory;
import util.ValuePair;

public final class ActionRunnable implements Runnable {
    // Selects which deferred action run() performs; target and arguments depend on it.
    public final int kind;
    /**
     * The object the action runs on, such as a plugin, task, service or scheduler; its concrete
     * type is fixed by kind.
     */
    public final Object target;
    public final Object argA;
    public final Object argB;

    /**
     * Used for plugin-call actions: the call goes to argA and the value supplier to argB, which is
     * the order cases 2 and 3 read them back in.
     */
    public ActionRunnable(BasePlugin basePlugin, PluginCall call, ValueSupplier valueSupplier, int kind) {
        this.kind = kind;
        this.target = basePlugin;
        this.argA = call;
        this.argB = valueSupplier;
    }

    /**
     * Always produces kind 8, which run() handles in its default branch; the receiver becomes argA
     * and the event context becomes argB.
     */
    public ActionRunnable(EventScheduler eventScheduler, EventContext eventContext, ScheduleCallback scheduleCallback, StateChangeReceiver receiver) {
        this.kind = 8;
        this.target = eventScheduler;
        this.argB = eventContext;
        this.argA = receiver;
    }

    /**
     * Generic form where the second argument becomes argB and the third becomes argA, so callers
     * pass them in reverse field order; for example, kind 1 expects (task, intent, taskSource).
     */
    public ActionRunnable(Object target, Object argB, Object argA, int kind) {
        this.kind = kind;
        this.target = target;
        this.argB = argB;
        this.argA = argA;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Shows the consent form for a plugin call, with argA as the call and argB as the
            // activity; ConsentFormCallback reports the outcome on every path.
            case 0:
                ConsentPlugin consentPlugin = (ConsentPlugin) this.target;
                // getClass() is used only to force a NullPointerException if the target is null
                // before any work starts; the same idiom recurs in the later cases.
                consentPlugin.getClass();
                ConsentFormCallback consentFormCallback = new ConsentFormCallback(consentPlugin, (PluginCall) this.argA);
                Activity activity = (Activity) this.argB;
                // When consent already allows ad requests, no form is loaded; the callback gets a
                // null error, so the call receives the current status immediately.
                if (((ConsentInfo) ConsentComponent.from(activity).consentInfoProvider.get()).canRequestAds()) {
                    consentFormCallback.onFormResult(null);
                    return;
                }
                FormLoader formLoader = (FormLoader) ConsentComponent.from(activity).formLoaderProvider.get();
                ThreadChecks.checkMainThread();
                formLoader.getClass();
                ValuePair successListener = new ValuePair(activity, consentFormCallback);
                TaggedCallback failureListener = new TaggedCallback(17, consentFormCallback);
                ThreadChecks.checkMainThread();
                // A null pending form means none was prepared; this is reported as a FormFailure
                // with code 3 through the same callback, and nothing is built.
                FormData formData = formLoader.pendingForm.get();
                if (formData == null) {
                    failureListener.onFailure(new FormFailure("No available form can be built.", 3).toError());
                    return;
                }
                FormBuilder formBuilder = (FormBuilder) formLoader.formBuilderProvider.get();
                ConsentComponent component = formBuilder.component;
                // The application holder is wrapped once with LazyProvider.memoize and passed to
                // both composite factories below, so both draw on the same provider object.
                LazyProvider sharedProvider = LazyProvider.memoize(new ComponentFactory(component.applicationHolder, 1));
                TaggedCallback formDataCallback = new TaggedCallback(18, formData);
                // This provider is handed to the first factory before the form provider exists and
                // is pointed at it afterwards, which lets the inner factory depend on the form
                // that is built from it.
                DelegatingProvider delegatingProvider = new DelegatingProvider(19);
                CompositeFactory compositeFactory = new CompositeFactory(component.applicationHolder, sharedProvider, component.storeProvider, component.motionListener, delegatingProvider, component.handlerProvider, 6);
                CachedFactory cachedFactory = new CachedFactory(sharedProvider, compositeFactory, false);
                CompositeFactory formFactory = new CompositeFactory(component.applicationHolder, component.formDataProvider, sharedProvider, component.handlerProvider, formDataCallback, cachedFactory, 5);
                LazyProvider formProvider = LazyProvider.memoize(formFactory);
                // The delegate may be assigned only once; finding it already set throws
                // IllegalStateException rather than replacing the provider.
                if (delegatingProvider.delegate != null) {
                    throw new IllegalStateException();
                }
                delegatingProvider.delegate = formProvider;
                ((FormHandle) delegatingProvider.get()).load(successListener, failureListener);
                return;
            case 1:
                // The finally block gives taskSource a null result whether handleIntent returns or
                // throws, so the task completes even on failure while the exception still leaves
                // run().
                UploadTimerTask uploadTimerTask = (UploadTimerTask) this.target;
                Intent intent = (Intent) this.argB;
                TaskSource taskSource = (TaskSource) this.argA;
                uploadTimerTask.getClass();
                try {
                    uploadTimerTask.handleIntent(intent);
                    return;
                } finally {
                    taskSource.setResult(null);
                }
            case 2:
                // Cases 2 and 3 differ only in plugin class, ad helper and CallHandler tag (4
                // versus 7); both pass the plugin's current activity and a handler wrapping argB's
                // supplier and argA's call.
                InterstitialPlugin interstitialPlugin = (InterstitialPlugin) this.target;
                qe interstitialHelper = InterstitialPlugin.adHelper;
                interstitialHelper.b((Activity) interstitialPlugin.activitySupplier.get(), new CallHandler((ValueSupplier) this.argB, (PluginCall) this.argA, 4));
                return;
            case 3:
                RewardedPlugin rewardedPlugin = (RewardedPlugin) this.target;
                we rewardedHelper = RewardedPlugin.adHelper;
                rewardedHelper.b((Activity) rewardedPlugin.activitySupplier.get(), new CallHandler((ValueSupplier) this.argB, (PluginCall) this.argA, 7));
                return;
            // Cases 4 and 7 pass the script string from argB and the ValueCallback from argA to
            // evaluateJavascript on a field of the target.
            case 4:
                ((MockCordovaWebViewImpl) this.target).h.evaluateJavascript((String) this.argB, (ValueCallback) this.argA);
                return;
            case 5:
                // Starts emoji metadata loading with argA as the executor and argB as the load
                // callback.
                EmojiInitTask emojiInitTask = (EmojiInitTask) this.target;
                LoadCallback loadCallback = (LoadCallback) this.argB;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.argA;
                emojiInitTask.getClass();
                try {
                    p_2 fontConfig = FontConfigs.create(emojiInitTask.context);
                    // A null config from FontConfigs.create is turned into an exception so that it
                    // goes through the same catch path as any other failure.
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.o_2 metadataLoader = (androidx.emoji2.text.o_2) fontConfig.a;
                    // The executor is stored under the loader's d lock before loading is started,
                    // so it is already in place when the load begins.
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = threadPoolExecutor;
                    }
                    fontConfig.a.a(new androidx.emoji2.text.i_2(loadCallback, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    loadCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 6:
                // Posts a safe-zone event for the zone in argB, with the event type string taken
                // from argA.
                FamioLocationService famioLocationService = (FamioLocationService) this.target;
                SafeZone safeZone = (SafeZone) this.argB;
                String eventType = (String) this.argA;
                famioLocationService.getClass();
                try {
                    // The base URL and token are read from the service's private preference file;
                    // if either is missing, nothing is sent and only a log line is written.
                    String baseUrl = famioLocationService.getSharedPreferences("famio_location_prefs", Context.MODE_PRIVATE).getString("base_url", null);
                    String authToken = famioLocationService.getSharedPreferences("famio_location_prefs", Context.MODE_PRIVATE).getString("auth_token", null);
                    famioLocationService.logDebug("[SafeZone] baseUrl: " + baseUrl);
                    // Only the token's presence is logged, never its value.
                    famioLocationService.logDebug("[SafeZone] authToken: " + (authToken != null ? "present" : "null"));
                    if (baseUrl == null || authToken == null) {
                        famioLocationService.logDebug("[SafeZone] ⚠️ 서버 설정 없음");
                    } else {
                        // The JSON body carries the group id, the event type, the geofence id, an
                        // empty zone name and the current time as formatted by formatTimestamp.
                        JSONObject body = new JSONObject().put("groupId", safeZone.groupId).put("eventType", eventType).put("geofenceId", safeZone.geofenceId).put("zoneName", "").put("timestamp", FamioLocationService.formatTimestamp(System.currentTimeMillis()));
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(baseUrl + "/notifications/safezone-event").openConnection();
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        httpURLConnection.setRequestProperty("Authorization", "Bearer " + authToken);
                        httpURLConnection.setDoOutput(true);
                        // Connecting and reading each time out after 10000 ms, that is 10 seconds,
                        // which bounds how long a stalled server can hold the calling thread.
                        httpURLConnection.setConnectTimeout(10000);
                        httpURLConnection.setReadTimeout(10000);
                        // try-with-resources closes the stream after the UTF-8 body is written,
                        // matching the declared charset; getResponseCode then waits for the
                        // server's reply.
                        // The connection is disconnected whether or not the post succeeds.
                        try {
                            try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
                                outputStream.write(body.toString().getBytes(StandardCharsets.UTF_8));
                            }
                            // The status code is only logged; a non-2xx reply is not treated as a
                            // failure.
                            famioLocationService.logDebug("[SafeZone] 📤 FCM 응답: " + httpURLConnection.getResponseCode());
                        } finally {
                            httpURLConnection.disconnect();
                        }
                    }
                    return;
                } catch (Exception e) {
                    famioLocationService.logDebug("[SafeZone] ❌ FCM 실패: " + e.getMessage());
                    return;
                }
            case 7:
                ((com.getcapacitor.d_2) this.target).k.evaluateJavascript((String) this.argB, (ValueCallback) this.argA);
                return;
            default:
                // Handles kind 8 from the scheduler constructor: the backend is looked up by the
                // name carried in the event context.
                EventContext eventContext = (EventContext) this.argB;
                String backendName = eventContext.backendName;
                StateChangeReceiver receiver = (StateChangeReceiver) this.argA;
                EventScheduler eventScheduler = (EventScheduler) this.target;
                eventScheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    // For a registered backend, the receiver is wrapped by the backend's decorate,
                    // and a kind-2 DeferredTask holding the scheduler, the context and the wrapped
                    // receiver is passed to the store's runCritical.
                    Backend backend = eventScheduler.backends.get(backendName);
                    // An unregistered backend name only logs a warning and drops the event.
                    if (backend == null) {
                        logger.warning("Transport backend '" + backendName + "' is not registered");
                        return;
                    }
                    ((EventStore) eventScheduler.store).runCritical(new DeferredTask(eventScheduler, eventContext, ((EventDecorator) backend).decorate(receiver), 2));
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
        }
    }
}
