/*
 * Stand-in for androidx.browser's CustomTabsSession: a session of a tabs client with the callback
 * that hears its navigation.
 */
package support;

import tabs.NavigationCallback;
import tabs.TabsClient;

public final class TabsSession {
    public final TabsClient client;
    public final NavigationCallback callback;

    public TabsSession(TabsClient client, NavigationCallback callback) {
        this.client = client;
        this.callback = callback;
    }
}
