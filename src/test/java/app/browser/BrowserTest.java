/*
 * Robolectric tests for the custom-tabs glue. TabsCallback routes navigation events either to a
 * BrowserState or to an ad owner that only hears them while a registry flag is on.
 * CustomTabsConnection stores the connected client, warms it up, opens a queued URL, then unbinds,
 * and it drops the owner's client and session on disconnect. binder() builds a local Binder that
 * serves the tabs-service interface and counts warm-up calls in warmUps.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import aidl.TabsServiceBinder;

import com.capacitorjs.plugins.browser.BrowserPlugin;
import com.google.android.gms.internal.ads.e9;
import com.google.android.gms.internal.ads.kf;
import com.google.android.gms.internal.ads.m9;
import com.google.android.gms.internal.ads.n9;

import gms.FlagRegistry;
import holders.ValueQuad;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Every onServiceConnected call in these tests gets this one object, and the warm-up test
     * checks that this same instance ends up as the session's name.
     */
    private final ComponentName tabsService = new ComponentName("com.android.chrome", "TabsService");
    /**
     * Counts warmUp calls on binders made by binder(). JUnit makes a new test instance for each
     * method, so the count starts at zero in every test.
     */
    private int warmUps;

    /**
     * attachInterface files the anonymous TabsServiceBinder under its DESCRIPTOR, so a query on
     * this binder for that descriptor returns the local object itself. warmUp counts before it
     * checks failWarmUp, so a failing warm-up still shows up in warmUps.
     */
    private IBinder binder(boolean failWarmUp) {
        Binder binder = new Binder();
        binder.attachInterface(new TabsServiceBinder() {
            @Override
            public boolean warmUp() throws RemoteException {
                warmUps++;
                if (failWarmUp) {
                    throw new RemoteException("dead");
                }
                return true;
            }

            // asBinder returns the enclosing Binder, so the interface and the binder point at each
            // other.
            @Override
            public IBinder asBinder() {
                return binder;
            }
        }, TabsServiceBinder.DESCRIPTOR);
        return binder;
    }

    @Test
    public void browserStateCallbackNotifiesOnceCountsAndFinishes() {
        BrowserState state = new BrowserState();
        BrowserPlugin plugin = new BrowserPlugin();
        // The plugin is wired in through a mode-0 TaskRunner; plugin.events then records what the
        // state passes on.
        state.callback = new TaskRunner(0, plugin);
        state.counter = new UploadTimerTask();
        state.connected = true;
        TabsCallback callback = new TabsCallback(state);
        // Two type-2 events yield a single plugin event (the list holds just 1), and connected
        // goes false. The expected result is one notification per connection, not one per event.
        callback.onNavigationEvent(2, null);
        callback.onNavigationEvent(2, null);
        assertEquals(List.of(1), plugin.events);
        assertFalse(state.connected);
        // After that, events 5, 5 and 6 are expected to leave the counter at 2 and mark it
        // finished.
        callback.onNavigationEvent(5, null);
        callback.onNavigationEvent(5, null);
        callback.onNavigationEvent(6, null);
        assertEquals(2, state.counter.count);
        assertTrue(state.counter.finished);
    }

    @Test
    public void videoOwnerHearsEventsOnlyWithTheFlagOn() {
        m9 owner = new m9();
        List<Integer> heard = new ArrayList<>();
        // heard::add collects every event value that is passed to the owner's s.
        owner.s = heard::add;
        // Runnable::run runs each task it is handed at once on the calling thread, so heard is
        // filled before the assertion.
        kf.a = Runnable::run;
        new TabsCallback(owner).onNavigationEvent(3, null);
        // Event 3 was sent before the flag was set and is not heard; event 4 is sent with the flag
        // on. The flag is turned off again afterwards because FlagRegistry.instance is static and
        // would carry over into other tests.
        FlagRegistry.instance.flags.put(e9.Y4, true);
        new TabsCallback(owner).onNavigationEvent(4, null);
        FlagRegistry.instance.flags.put(e9.Y4, false);
        assertEquals(List.of(4), heard);
    }

    @Test
    public void browserStateConnectionStoresAndWarmsTheClientEvenWhenWarmUpFails() {
        BrowserState state = new BrowserState();
        new CustomTabsConnection(state).onServiceConnected(tabsService, binder(false));
        assertNotNull(state.session);
        assertEquals(1, warmUps);
        // Here warmUp throws RemoteException, yet the test expects a session that carries the
        // component name. The exception must neither escape onServiceConnected nor skip storing
        // the session.
        BrowserState failing = new BrowserState();
        new CustomTabsConnection(failing).onServiceConnected(tabsService, binder(true));
        assertSame(tabsService, failing.session.name);
    }

    @Test
    public void queuedLaunchOpensWhenTheServiceConnectsThenUnbinds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ResolveInfo chrome = new ResolveInfo();
        chrome.serviceInfo = new ServiceInfo();
        chrome.serviceInfo.packageName = "com.android.chrome";
        // Registers the browser package as a resolver for the custom-tabs service action. The
        // opened intent is expected to carry that package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService"), chrome);
        n9 owner = new n9();
        CustomTabsConnection connection = new CustomTabsConnection(owner);
        owner.c = connection;
        Bundle options = new Bundle();
        options.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", 7);
        // The queued launch is four values: the owner, the toolbar options, the activity to launch
        // from and the URI. Connecting the service consumes them.
        owner.d = new ValueQuad();
        owner.d.first = owner;
        owner.d.second = options;
        owner.d.third = activity;
        owner.d.fourth = Uri.parse("https://famio.example/ad");
        // Connecting starts the queued launch right away. The intent carries the URI, the package
        // and toolbar colour 7, the connection is unbound, and owner.b and owner.c are cleared.
        connection.onServiceConnected(tabsService, binder(false));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://famio.example/ad", opened.getDataString());
        assertEquals("com.android.chrome", opened.getPackage());
        assertEquals(7, opened.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
        assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(connection));
        assertNull(owner.b);
        assertNull(owner.c);
    }

    @Test
    public void disconnectDropsTheOwnersClientAndSession() {
        n9 owner = new n9();
        CustomTabsConnection connection = new CustomTabsConnection(owner);
        // A successful connection fills owner.b; disconnecting clears both owner.b and owner.a.
        connection.onServiceConnected(tabsService, binder(false));
        assertNotNull(owner.b);
        connection.onServiceDisconnected(tabsService);
        assertNull(owner.b);
        assertNull(owner.a);
    }
}
