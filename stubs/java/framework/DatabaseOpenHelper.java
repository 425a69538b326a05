/*
 * Stand-in for androidx.sqlite's FrameworkSQLiteOpenHelper: an Android SQLiteOpenHelper that runs
 * the callback, kept in the no-backup directory when asked.
 */
package framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import callbacks.OpenCallback;
import dbhelper.OpenHelper;

import java.io.File;

public final class DatabaseOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final OpenCallback callback;

    /**
     * Ignores allowDataLossOnRecovery, which androidx.sqlite uses to recreate a database that
     * fails to open.
     */
    public DatabaseOpenHelper(Context context, String name, OpenCallback callback, boolean useNoBackupDirectory,
            boolean allowDataLossOnRecovery) {
        super(context, useNoBackupDirectory ? new File(context.getNoBackupFilesDir(), name).getPath() : name, null, callback.version);
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }
}
