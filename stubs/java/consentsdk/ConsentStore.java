/*
 * Stand-in for the consent SDK's store: the preferences the consent state is kept in.
 */
package consentsdk;

import android.content.SharedPreferences;

public final class ConsentStore {
    public final SharedPreferences prefs;

    public ConsentStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
