/*
 * Robolectric tests for ActionRunnable, whose constructor arguments and, in most forms, a trailing
 * int select one action. The actions show a consent form, run an intent handler and then complete
 * a task source, show interstitial or rewarded ads, evaluate script in a WebView, load emoji
 * fonts, post a safe-zone event, or pass an event to a scheduler. They also cover
 * ConsentFormCallback, PrivacyFormCallback and ConsentPlugin's cached consent info. Consent status
 * is written to the consent shared preferences before the plugin reads it. The call's completion
 * lambda writes into the shared outcome array, which the assertions read.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import async.TaskSource;
import backends.Backend;
import consentsdk.ConsentComponent;
import consentsdk.FormData;
import consentsdk.FormLoader;
import errors.FormError;
import handlers.CallHandler;
import holders.ValuePair;
import interstitial.InterstitialPlugin;
import rewarded.RewardedPlugin;
import scheduling.EventScheduler;
import store.EventStore;
import support.EmojiInitTask;
import support.EventContext;
import support.StateChangeReceiver;
import transport.EventDecorator;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.getcapacitor.d_2;
import com.lordevex.app.famio.FamioLocationService;
import com.lordevex.app.famio.SafeZone;

import fonts.LoadCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndActionsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * The call's completion lambda stores result at 0, error at 1 and code at 2. Rejections put
     * the human text at 1 and the detail message at 2.
     */
    private final Object[] outcome = new Object[3]; // result, error, code
    private final PluginCall call = new PluginCall("AdMob", "showConsentForm", new JSObject(), (c, result, error, code) -> {
        outcome[0] = result;
        outcome[1] = error;
        outcome[2] = code;
    });

    /**
     * ensureConsentInfo runs before the plugin is returned, so consentInfo is set for every action
     * below.
     */
    private ConsentPlugin plugin() {
        ConsentPlugin plugin = new ConsentPlugin(() -> app, () -> activity, null, "AdMob", "AdMob");
        plugin.ensureConsentInfo();
        return plugin;
    }

    /**
     * commit writes synchronously, so the stored status is in place before the plugin reads it.
     */
    private void consentStatus(int status) {
        app.getSharedPreferences("consent", Context.MODE_PRIVATE).edit().putInt("consent_status", status).commit();
    }

    @Test
    public void ensureConsentInfoFetchesOnceAndReusesIt() {
        ConsentPlugin plugin = plugin();
        Object first = plugin.consentInfo;
        // A second ensureConsentInfo keeps the same object, and it is the one the component's lazy
        // provider hands out, so the info is shared, not rebuilt.
        plugin.ensureConsentInfo();
        assertSame(first, plugin.consentInfo);
        assertSame(first, ((consentsdk.LazyProvider) ConsentComponent.from(app).consentInfoProvider).get());
    }

    @Test
    public void consentFormResolvesAtOnceWhenAdsMayBeRequested() throws Exception {
        // Status 1 means no form is needed. Action 0 resolves at once with NOT_REQUIRED,
        // canRequestAds true and privacy status UNKNOWN.
        consentStatus(1);
        new ActionRunnable(plugin(), activity, call, 0).run();
        assertEquals("NOT_REQUIRED", ((JSObject) outcome[0]).getString("status"));
        assertEquals(true, ((JSObject) outcome[0]).get("canRequestAds"));
        assertEquals("UNKNOWN", ((JSObject) outcome[0]).getString("privacyOptionsRequirementStatus"));
    }

    @Test
    public void consentFormWithoutAPendingFormIsRejected() {
        // With no stored status and no pending form, the call is rejected with "No available form
        // can be built."
        new ActionRunnable(plugin(), activity, call, 0).run();
        assertEquals("Error when show consent form", outcome[1]);
        assertEquals("No available form can be built.", outcome[2]);
    }

    @Test
    public void pendingConsentFormIsBuiltLoadedAndShownAndItsAnswerResolvesTheCall() throws Exception {
        consentStatus(2);
        // The form loader comes from the same lazy provider the plugin uses, so the pending form
        // set here is the one action 0 picks up.
        FormLoader loader = (FormLoader) ((consentsdk.LazyProvider) ConsentComponent.from(app).formLoaderProvider).get();
        loader.pendingForm.set(new FormData("<form/>", 3));
        new ActionRunnable(plugin(), activity, call, 0).run();
        // Idling the main looper lets the load-and-show steps posted there run. The call is then
        // expected to resolve with OBTAINED.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OBTAINED", ((JSObject) outcome[0]).getString("status"));
        assertEquals(true, ((JSObject) outcome[0]).get("canRequestAds"));
    }

    @Test
    public void consentFormCallbackNamesEachStoredStatus() throws Exception {
        ConsentPlugin plugin = plugin();
        // Stored statuses 0 to 3 map to UNKNOWN, NOT_REQUIRED, REQUIRED and OBTAINED. Status 4 is
        // outside that set and falls back to UNKNOWN.
        String[] names = { "UNKNOWN", "NOT_REQUIRED", "REQUIRED", "OBTAINED", "UNKNOWN" };
        for (int status = 0; status < names.length; status++) {
            consentStatus(status);
            new ConsentFormCallback(plugin, call).onFormResult(null);
            assertEquals(names[status], ((JSObject) outcome[0]).getString("status"));
        }
        // A non-null FormError rejects the call, with the error's message in the code slot.
        new ConsentFormCallback(plugin, call).onFormResult(new FormError(1, "bad form"));
        assertEquals("bad form", outcome[2]);
    }

    @Test
    public void privacyFormCallbackRejectsWithTheErrorOrResolves() {
        new PrivacyFormCallback(call).onFormResult(new FormError(2, "closed"));
        assertEquals("closed", outcome[2]);
        // Resolving after the earlier rejection writes the error slot again, so null here shows
        // that success clears it.
        new PrivacyFormCallback(call).onFormResult(null);
        assertNull(outcome[1]);
    }

    @Test
    public void handledIntentCompletesTheSourceEvenWhenHandlingThrows() {
        upload.UploadTimerTask handler = new upload.UploadTimerTask();
        TaskSource source = new TaskSource();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Action 1 hands the intent to the handler, then completes the source.
        new ActionRunnable(handler, intent, source, 1).run();
        assertSame(intent, handler.handled.get(0));
        assertTrue(source.task.isComplete());

        TaskSource failing = new TaskSource();
        upload.UploadTimerTask throwing = new upload.UploadTimerTask() {
            @Override
            public void handleIntent(Intent i) {
                throw new IllegalStateException("bad intent");
            }
        };
        // When handleIntent throws, the exception still propagates, yet the source is complete
        // afterwards.
        assertThrows(IllegalStateException.class, () -> new ActionRunnable(throwing, intent, failing, 1).run());
        assertTrue(failing.task.isComplete());
    }

    @Test
    public void interstitialAndRewardedAdsAreShownForThePluginsActivity() {
        new ActionRunnable(new InterstitialPlugin(() -> app, () -> activity), call, () -> "ad", 2).run();
        new ActionRunnable(new RewardedPlugin(() -> app, () -> activity), call, () -> "ad", 3).run();
        // adHelper lists are static and shared, so the checks read the last entry shown.
        // Interstitials get CallHandler kind 4 and rewarded ads kind 7, each for the plugin's
        // activity and this call.
        Object[] interstitial = InterstitialPlugin.adHelper.shown.get(InterstitialPlugin.adHelper.shown.size() - 1);
        Object[] rewarded = RewardedPlugin.adHelper.shown.get(RewardedPlugin.adHelper.shown.size() - 1);
        assertSame(activity, interstitial[0]);
        assertSame(call, ((CallHandler) interstitial[1]).call);
        assertEquals(4, ((CallHandler) interstitial[1]).kind);
        assertEquals(7, ((CallHandler) rewarded[1]).kind);
    }

    @Test
    public void scriptsAreEvaluatedInTheHeldWebView() {
        WebView cordova = new WebView(activity);
        WebView capacitor = new WebView(activity);
        ValueCallback<String> callback = value -> outcome[0] = value;
        // Action 4 evaluates the script in the Cordova view and action 7 in the d_2 view. The
        // result is delivered to the given ValueCallback.
        new ActionRunnable(new MockCordovaWebViewImpl(cordova), "1+1", callback, 4).run();
        new ActionRunnable(new d_2(capacitor), "document.title", callback, 7).run();
        assertEquals("1+1", shadowOf(cordova).getLastEvaluatedJavascript());
        assertEquals("document.title", shadowOf(capacitor).getLastEvaluatedJavascript());
        shadowOf(capacitor).getLastEvaluatedJavascriptCallback().onReceiveValue("Famio");
        assertEquals("Famio", outcome[0]);
    }

    @Test
    public void emojiLoadingWithoutAFontProviderFailsAndShutsTheExecutorDown() {
        // Core size 0 and at most one thread. isShutdown below shows that action 5 shuts it down
        // after the failure.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onLoaded(Object metadata) {
            }

            @Override
            public void onFailed(Throwable throwable) {
                outcome[1] = throwable.getMessage();
            }
        };
        // With no emoji font provider available, onFailed gets the provider-unavailable message.
        new ActionRunnable(new EmojiInitTask(app), callback, executor, 5).run();
        assertEquals("EmojiCompat font provider not available on this device.", outcome[1]);
        assertTrue(executor.isShutdown());
    }

    @Test
    public void safeZoneEventIsPostedToTheServerOrOnlyLoggedWithoutSettings() throws Exception {
        // The server is bound to port 0 and its URL is read back later through url().
        BackendServer server = new BackendServer(0, null);
        FamioLocationService service = Robolectric.buildService(FamioLocationService.class).create().get();
        SafeZone zone = new SafeZone(7, "home", 37.5, 127.0, 100);
        // Without base_url and auth_token in famio_location_prefs, action 6 posts nothing and the
        // server stays empty.
        new ActionRunnable(service, zone, "ENTER", 6).run();
        assertTrue(server.received.isEmpty());

        service.getSharedPreferences("famio_location_prefs", 0).edit().putString("base_url", server.url()).putString("auth_token", "tok").commit();
        // With both preferences set, action 6 posts to /notifications/safezone-event a body
        // holding the zone's groupId, the event type and the geofenceId.
        new ActionRunnable(service, zone, "ENTER", 6).run();
        server.stop();
        JSObject body = new JSObject(server.received.get(0).getJSONObject("body").toString());
        assertEquals("/notifications/safezone-event", server.received.get(0).getString("path"));
        assertEquals(7, body.getInt("groupId"));
        assertEquals("ENTER", body.getString("eventType"));
        assertEquals("home", body.getString("geofenceId"));
    }

    @Test
    public void eventForARegisteredBackendIsDecoratedAndPersistedAndAnUnknownOneDropped() {
        EventStore store = new EventStore();
        Map<String, Backend> backends = new HashMap<>();
        // The intersection cast makes this lambda both a Backend and an EventDecorator. It
        // decorates by copying the payload and adding sdk metadata 35.
        backends.put("cct", (Backend & EventDecorator) event -> new StateChangeReceiver(event.payload, Collections.singletonMap("sdk", "35")));
        EventScheduler scheduler = new EventScheduler(backends, store);
        StateChangeReceiver event = new StateChangeReceiver("hello", Collections.emptyMap());
        // The registered cct backend decorates the event before it is persisted, while the unknown
        // backend name is dropped. One row is stored, carrying the decorated metadata.
        new ActionRunnable(scheduler, new EventContext("cct"), null, event).run();
        new ActionRunnable(scheduler, new EventContext("missing"), null, event).run();
        assertEquals(1, store.persisted.size());
        ValuePair persisted = store.persisted.get(0);
        assertEquals("35", ((StateChangeReceiver) persisted.second).metadata.get("sdk"));
    }
}
