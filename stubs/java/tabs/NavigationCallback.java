/*
 * Stand-in for androidx.browser's CustomTabsCallback: hears the tab's navigation events.
 */
package tabs;

import android.os.Bundle;

public abstract class NavigationCallback {

    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }
}
