/*
 * Stand-in for a transport event store transaction body; kind 12 loads the transports that have
 * stored events.
 */
package compat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import routing.TransportKey;

import java.util.ArrayList;
import java.util.List;

public final class IndexedAction {
    public final int kind;

    public IndexedAction(int kind) {
        this.kind = kind;
    }

    public Object apply(SQLiteDatabase db) {
        List<TransportKey> keys = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT transport_name FROM events", new String[0])) {
            while (cursor.moveToNext()) {
                keys.add(new TransportKey(cursor.getString(0)));
            }
        }
        return keys;
    }
}
