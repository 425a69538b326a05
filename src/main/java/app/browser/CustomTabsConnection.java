/*
 * Handles a tabs service connection in two kinds. Kind 0 holds a BrowserState strongly and only
 * records and warms up the session. Kind 1 holds an n9 through a WeakReference, so the connection
 * does not keep it alive, and on connect it also replays a launch queued in the owner's d field:
 * it opens the stored URI with the stored options in the stored context, then unbinds and clears
 * the owner's session state. On disconnect only kind 1 drops its references.
 */
package app.browser;

import support.TabsSession;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.hO;
import com.google.android.gms.internal.ads.n9;
import com.google.android.gms.internal.ads.ti;

import holders.ValuePair;
import holders.ValueQuad;

import intents.IntentExtras;

import java.lang.ref.WeakReference;

import tabs.TabsClient;
import tabs.TabsServiceConnection;

public final class CustomTabsConnection extends TabsServiceConnection {
    /**
     * Set by the constructor, 0 for a BrowserState owner and 1 for an n9 owner; both callbacks
     * branch on it.
     */
    public final int kind;
    public final Object owner;

    public CustomTabsConnection(BrowserState owner) {
        this.kind = 0;
        this.owner = owner;
    }

    private final void onBindingLost(ComponentName name) {}

    @Override
    public final void onServiceConnected(TabsClient session) {
        switch (kind) {
            case 0: {
                BrowserState browserState = (BrowserState) owner;
                browserState.session = session;
                // A failed warm-up over the binder is ignored, and the session stays stored either
                // way.
                try {
                    session.service.warmUp();
                } catch (RemoteException ignored) {
                }
                break;
            }
            default:
                n9 n9Instance = (n9) ((WeakReference) owner).get();
                // The owner may already have been collected, in which case the connection does
                // nothing.
                if (n9Instance != null) {
                    n9Instance.b = session;
                    try {
                        session.service.warmUp();
                    } catch (RemoteException ignored) {
                    }

                    // a launch was queued before the service connected: open it now
                    final ValueQuad pendingLaunch = n9Instance.d;
                    if (pendingLaunch != null) {
                        n9 sessionOwner = (n9) pendingLaunch.first;
                        TabsClient cachedSession = sessionOwner.b;

                        // The session wrapper is created lazily from the cached client and reset
                        // to null when no client is bound.
                        if (cachedSession == null) {
                            sessionOwner.a = null;
                        } else if (sessionOwner.a == null) {
                            sessionOwner.a = cachedSession.newSession(null);
                        }

                        TabsSession tabsSession = sessionOwner.a;
                        hO tabsBuilder = new hO(tabsSession);
                        IntentExtras.applyOptions(tabsBuilder, (Bundle) pendingLaunch.second);
                        ValuePair launchConfig = tabsBuilder.a();
                        Context hostContext = (Context) pendingLaunch.third;
                        String pkg = ti.j(hostContext);
                        // The pair built from the options carries the intent first and the start
                        // options second.
                        Intent customTabsIntent = (Intent) launchConfig.first;
                        customTabsIntent.setPackage(pkg);
                        customTabsIntent.setData((Uri) pendingLaunch.fourth);
                        hostContext.startActivity(customTabsIntent, (Bundle) launchConfig.second);
                        // The stored context must be an Activity for the unbind step; after
                        // unbinding, the owner's client, session and connection are all cleared.
                        Activity hostActivity = (Activity) hostContext;
                        CustomTabsConnection sessionConnection = sessionOwner.c;
                        if (sessionConnection != null) {
                            hostActivity.unbindService(sessionConnection);
                            sessionOwner.b = null;
                            sessionOwner.a = null;
                            sessionOwner.c = null;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch (kind) {
            case 0 -> {
            }
            default -> {
                n9 n9Instance = (n9) ((WeakReference) this.owner).get();
                if (n9Instance != null) {
                    n9Instance.b = null;
                    n9Instance.a = null;
                }
            }
        }
    }

    public CustomTabsConnection(n9 owner) {
        this.kind = 1;
        this.owner = new WeakReference<>(owner);
    }
}
