/*
 * Carries the same three parts as BackendConfig plus the name of one backend; every field is final
 * and assigned as given, with no null checks.
 */
package transport;

import android.content.Context;

import storage.StoreComponent;
import timing.ClockComponent;

/**
 * What one named backend is created from.
 */
public final class CreationContext {
    public final Context context;
    public final StoreComponent store;
    public final ClockComponent clock;
    public final String name;

    public CreationContext(Context context, StoreComponent store, ClockComponent clock, String name) {
        this.context = context;
        this.store = store;
        this.clock = clock;
        this.name = name;
    }
}
