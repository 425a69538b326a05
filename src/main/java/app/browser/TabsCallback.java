/*
 * Handles navigation events for two kinds of owner, chosen by constructor. For a BrowserState
 * owner, event 2 notifies the plugin once through onBrowserEvent(1) while connected, 5 increments
 * the counter and 6 finishes it. For an m9 owner, each event goes to an IndexedRunnable on kf.a,
 * but only when flag Y4 is on and field s is set.
 */
package app.browser;

import app.tasks.IndexedRunnable;

import android.os.Bundle;

import com.capacitorjs.plugins.browser.BrowserPlugin;
import com.google.android.gms.internal.ads.a9;
import com.google.android.gms.internal.ads.e9;
import com.google.android.gms.internal.ads.kf;
import com.google.android.gms.internal.ads.m9;

import gms.FlagRegistry;

import java.util.Objects;

import tabs.NavigationCallback;

public final class TabsCallback extends NavigationCallback {
    public final int kind;
    public final Object owner;

    public TabsCallback(BrowserState owner) {
        this.kind = 0;
        this.owner = owner;
    }

    @Override
    public final void onNavigationEvent(int eventId, Bundle eventData) {
        switch (kind) {
            case 0 -> {
                BrowserState browserState = (BrowserState) owner;
                switch (eventId) {
                    case 2 -> {
                        if (browserState.connected) {
                            TaskRunner callbackRunner = browserState.callback;
                            if (callbackRunner != null) {
                                ((BrowserPlugin) callbackRunner.payload).onBrowserEvent(1);
                            }
                            // Clearing connected after notifying means later event-2 calls do
                            // nothing until the flag is set again.
                            browserState.connected = false;
                        }
                    }
                    case 5 -> {
                        browserState.counter.count++;
                    }
                    case 6 -> {
                        browserState.counter.finish();
                    }
                }
            }
            default -> {
                m9 tabsOwner = (m9) owner;
                a9 eventsFlag = e9.Y4;
                if ((Boolean) FlagRegistry.instance.flags.get(eventsFlag) && tabsOwner.s != null) {
                    kf.a.execute(new IndexedRunnable(eventId, 3, tabsOwner));
                }
            }
        }
    }

    public TabsCallback(m9 owner) {
        this.kind = 1;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }
}
