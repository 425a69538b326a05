/*
 * Stand-in for androidx.browser's CustomTabsClient: the bound tabs service, which opens sessions.
 */
package tabs;

import android.content.ComponentName;

import aidl.TabsServiceBinder;
import support.TabsSession;

public class TabsClient {
    public final TabsServiceBinder service;
    public final ComponentName name;

    public TabsClient(TabsServiceBinder service, ComponentName name) {
        this.service = service;
        this.name = name;
    }

    public TabsSession newSession(NavigationCallback callback) {
        return new TabsSession(this, callback);
    }
}
