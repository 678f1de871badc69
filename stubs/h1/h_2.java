// Stand-in for Google data transport's SQLite event store: the events, the dropped-event counts
// and the time of the last metrics upload, with the helpers that NativeCallDispatcher runs on them.
package h1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.function.Function;

import timing.ClockComponent;

public class h_2 extends SQLiteOpenHelper implements c_2, d_2 {
    /** The clock. */
    public final ClockComponent g;
    /** The settings. */
    public final EventStoreSettings i;

    public h_2(Context context, String name, ClockComponent clock, EventStoreSettings settings) {
        super(context, name, null, 1);
        this.g = clock;
        this.i = settings;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{g.b()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The database. */
    public SQLiteDatabase a() {
        return getWritableDatabase();
    }

    /** Applies fn to the database in one transaction. */
    public Object c(Function<SQLiteDatabase, Object> fn) {
        SQLiteDatabase db = a();
        db.beginTransaction();
        try {
            Object result = fn.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count events of logSource dropped for reason. */
    public void j(long count, d1.c_2 reason, String logSource) {
        c(db -> {
            String[] key = {logSource, String.valueOf(reason.ordinal())};
            Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key);
            boolean known = o(cursor, Cursor::moveToFirst);
            if (known) {
                db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?"
                        + " WHERE log_source = ? AND reason = ?", new Object[]{count, logSource, reason.ordinal()});
            } else {
                ContentValues values = new ContentValues();
                values.put("log_source", logSource);
                values.put("reason", reason.ordinal());
                values.put("events_dropped_count", count);
                db.insert("log_event_dropped", null, values);
            }
            return null;
        });
    }

    /** Applies fn to the cursor, then closes it. */
    public static <T> T o(Cursor cursor, Function<Cursor, T> fn) {
        try {
            return fn.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
