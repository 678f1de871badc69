// Stand-in for Google data transport's function that loads the transport contexts that have events.
package F;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class c_2 implements Function<SQLiteDatabase, Object> {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(SQLiteDatabase db) {
        return h1.h_2.o(db.rawQuery("SELECT DISTINCT transport_name FROM events", new String[0]), cursor -> {
            List<a1.j_2> contexts = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Only the name is read; the library also restores priority and extras.
                contexts.add(new a1.j_2(cursor.getString(0)));
            }
            return contexts;
        });
    }
}
