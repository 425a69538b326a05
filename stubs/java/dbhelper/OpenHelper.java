/*
 * Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.
 */
package dbhelper;

import android.database.sqlite.SQLiteDatabase;

public interface OpenHelper {
    String getDatabaseName();

    SQLiteDatabase getWritableDatabase();
}
