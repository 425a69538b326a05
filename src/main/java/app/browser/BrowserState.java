/*
 * Mutable state shared by the tabs connection, the navigation callback and the plugin callback.
 */
package app.browser;

import support.TabsSession;

import android.content.Context;

import tabs.TabsClient;

public final class BrowserState {
    public CustomTabsConnection connection;
    public TabsClient session;
    public TabsSession builder;
    public Context context;
    public UploadTimerTask counter;
    public TaskRunner callback;
    public boolean connected;

}
