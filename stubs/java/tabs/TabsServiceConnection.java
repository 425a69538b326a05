/*
 * Stand-in for androidx.browser's CustomTabsServiceConnection: an Android ServiceConnection that
 * turns the tabs service's binder into a TabsClient.
 */
package tabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import aidl.TabsServiceBinder;

public abstract class TabsServiceConnection implements ServiceConnection {

    public abstract void onServiceConnected(TabsClient client);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onServiceConnected(new TabsClient(TabsServiceBinder.asInterface(service), name));
    }
}
