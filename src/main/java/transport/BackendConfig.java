/*
 * Groups the context, store and clock that BackendRegistry receives; all three are final and
 * stored unchecked, so a null part surfaces only where it is used.
 */
package transport;

import android.content.Context;

import storage.StoreComponent;
import timing.ClockComponent;

/**
 * What every transport backend is created from.
 */
public final class BackendConfig {
    public final Context context;
    public final StoreComponent store;
    public final ClockComponent clock;

    public BackendConfig(Context context, StoreComponent store, ClockComponent clock) {
        this.context = context;
        this.store = store;
        this.clock = clock;
    }
}
