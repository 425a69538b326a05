/*
 * Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.Factory.
 */
package dbhelper;

import com.google.android.gms.internal.ads.Hv;

public interface HelperFactory {
    OpenHelper createOpenHelper(Hv configuration);
}
