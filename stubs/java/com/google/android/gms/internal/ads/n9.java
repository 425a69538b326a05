/*
 * Stand-in for the ads library's custom-tabs holder: session a, client b, connection c, and in d
 * a launch queued until the service connects (owner, options, activity, URI).
 */
package com.google.android.gms.internal.ads;

import app.browser.CustomTabsConnection;

import holders.ValueQuad;
import support.TabsSession;
import tabs.TabsClient;

public final class n9 {
    public TabsSession a;
    public TabsClient b;
    public CustomTabsConnection c;
    public ValueQuad d;
}
