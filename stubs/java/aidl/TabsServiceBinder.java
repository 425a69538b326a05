/*
 * Stand-in for the custom-tabs AIDL interface (ICustomTabsService): what the browser's tabs
 * service offers through its binder.
 */
package aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface TabsServiceBinder extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    boolean warmUp() throws RemoteException;

    static TabsServiceBinder asInterface(IBinder binder) {
        return binder == null ? null : (TabsServiceBinder) binder.queryLocalInterface(DESCRIPTOR);
    }
}
