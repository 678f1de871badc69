// Stand-in for Google data transport's function that builds the client metrics from the
// dropped-events cursor (log_source, reason, events_dropped_count), grouped by log source.
package e2;

import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Fills only the per-source metrics; the window, global metrics and namespace stay as the builder
 * already had them, whereas the data transport event store's own function also sets those.
 */
public class n_2 implements Function<Cursor, Object> {
    public final h1.h_2 store;
    public final Map<String, Map<d1.c_2, Long>> bySource;
    public final F0.n_2 builder;
    public final int kind;

    public n_2(h1.h_2 store, Map bySource, F0.n_2 builder, int kind) {
        this.store = store;
        this.bySource = bySource;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply(Cursor cursor) {
        d1.c_2[] reasons = d1.c_2.values();
        while (cursor.moveToNext()) {
            int reason = cursor.getInt(1);
            bySource.computeIfAbsent(cursor.getString(0), source -> new LinkedHashMap<>())
                    .merge(reason < reasons.length ? reasons[reason] : d1.c_2.REASON_UNKNOWN, cursor.getLong(2), Long::sum);
        }
        for (Map.Entry<String, Map<d1.c_2, Long>> source : bySource.entrySet()) {
            builder.b.add(new d1.b_2(source.getKey(), source.getValue()));
        }
        return new d1.a_2(builder);
    }
}
