/*
 * Stand-in for the ads library's CustomTabsIntent.Builder: a VIEW intent bound to the session,
 * with the extras set on it; a() gives the intent and its start options.
 */
package com.google.android.gms.internal.ads;

import android.content.Intent;
import android.os.Bundle;

import holders.ValuePair;
import support.TabsSession;

public final class hO {
    public final TabsSession session;
    public final Bundle extras = new Bundle();

    public hO(TabsSession session) {
        this.session = session;
    }

    public ValuePair a() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtras(extras);
        return new ValuePair(intent, null);
    }
}
