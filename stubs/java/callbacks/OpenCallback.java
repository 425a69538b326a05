/*
 * Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.Callback: the schema version and what to
 * run when the database is created.
 */
package callbacks;

import android.database.sqlite.SQLiteDatabase;

public abstract class OpenCallback {
    public final int version;

    public OpenCallback(int version) {
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
