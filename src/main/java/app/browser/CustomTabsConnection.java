/*
 * Handles a tabs service connection in two kinds. Kind 0 holds a BrowserState strongly and only
 * records and warms up the session. Kind 1 holds an n9 through a WeakReference, so the connection
 * does not keep it alive, and on connect it also replays a launch queued in the owner's d field:
 * it opens the stored URI with the stored options in the stored context, then unbinds and clears
 * the owner's session state. On disconnect only kind 1 drops its references.
 */
package app.browser;

import support.TabsSession;

import aidl.TabsServiceBinder;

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
                BrowserState browserConfig = (BrowserState) owner;
                browserConfig.session = session;
                // A failed warm-up over the binder is ignored, and the session stays stored either
                // way.
                try {
                    ((TabsServiceBinder) session.service).warmUp();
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
                        ((TabsServiceBinder) session.service).warmUp();
                    } catch (RemoteException ignored) {
                    }

                    // a launch was queued before the service connected: open it now
                    final ValueQuad pendingFlag = n9Instance.d;
                    if (pendingFlag != null) {
                        n9 repository = (n9) pendingFlag.first;
                        TabsClient cachedSession = repository.b;

                        // The session wrapper is created lazily from the cached client and reset
                        // to null when no client is bound.
                        if (cachedSession == null) {
                            repository.a = null;
                        } else if (repository.a == null) {
                            repository.a = cachedSession.newSession(null);
                        }

                        TabsSession coordinator = repository.a;
                        hO tabsBuilder = new hO(coordinator);
                        IntentExtras.applyOptions(tabsBuilder, (Bundle) pendingFlag.second);
                        ValuePair launchConfig = tabsBuilder.a();
                        Context hostContext = (Context) pendingFlag.third;
                        String pkg = ti.j(hostContext);
                        // The pair built from the options carries the intent first and the start
                        // options second.
                        Intent customTabsIntent = (Intent) launchConfig.first;
                        customTabsIntent.setPackage(pkg);
                        customTabsIntent.setData((Uri) pendingFlag.fourth);
                        hostContext.startActivity(customTabsIntent, (Bundle) launchConfig.second);
                        // The stored context must be an Activity for the unbind step; after
                        // unbinding, the owner's client, session and connection are all cleared.
                        Activity hostActivity = (Activity) hostContext;
                        CustomTabsConnection sessionConnection = repository.c;
                        if (sessionConnection != null) {
                            Activity activity = hostActivity;
                            activity.unbindService(sessionConnection);
                            repository.b = null;
                            repository.a = null;
                            repository.c = null;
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
