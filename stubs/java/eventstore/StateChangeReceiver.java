/*
 * Stand-in for the transport's SQLiteEventStore: a real SQLite database with the tables this
 * app's transport code names (events, log_event_dropped, global_log_event_state), a clock, the
 * maximum event age, and the drop counter.
 */
package eventstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import compat.IndexedAction;
import metrics.DropReason;
import support.CursorAction;

public class StateChangeReceiver extends SQLiteOpenHelper implements ForceUploadCallback, ExpiryCleanup {

    /** Source of the current time. */
    public interface Clock {
        long now();
    }

    /** How long an event may wait before it is dropped. */
    public static final class Config {
        public final long maxAgeMillis;

        public Config(long maxAgeMillis) {
            this.maxAgeMillis = maxAgeMillis;
        }
    }

    public final Clock clock;
    public final Config config;

    public StateChangeReceiver(Context context, String name, Clock clock, Config config) {
        super(context, name, null, 1);
        this.clock = clock;
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, "
                + "events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state (last_metrics_upload_ms) VALUES (?)", new Object[] { clock.now() });
    }

    /**
     * Does nothing, where the transport's SchemaManager runs its schema migrations.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public static Object applyToCursor(Cursor cursor, CursorAction action) {
        try {
            return action.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Unlike SQLiteEventStore, the existence check and the update or insert run outside a
     * transaction.
     */
    public void recordDropped(long count, DropReason reason, String logSource) {
        SQLiteDatabase db = getDatabase();
        String[] key = { logSource, String.valueOf(reason.code) };
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key)) {
            if (cursor.moveToFirst()) {
                db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        new Object[] { count, logSource, reason.code });
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("log_source", logSource);
        values.put("reason", reason.code);
        values.put("events_dropped_count", count);
        db.insert("log_event_dropped", null, values);
    }

    public Object runTransaction(IndexedAction action) {
        SQLiteDatabase db = getDatabase();
        // No retry while the database is locked, unlike SQLiteEventStore, which retries beginning
        // a transaction until its lock timeout.
        db.beginTransaction();
        try {
            Object result = action.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
