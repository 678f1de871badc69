/*
 * Supplies one of two values derived from a held context, chosen by the kind number given at
 * construction.
 */
package transport;

import android.content.Context;

import holders.InstanceHolder;
import scoped.DelegateProvider;

public final class TransportProvider implements DelegateProvider {
    public final int kind;

    public final InstanceHolder contextHolder;

    public TransportProvider(InstanceHolder contextHolder, int kind) {
        this.kind = kind;
        this.contextHolder = contextHolder;
    }

    @Override
    public final Object get() {
        // Kind 0 builds the backend configuration; any other kind yields the package name.
        switch (this.kind) {
            case 0:
                // The holder's instance is cast to Context, so it must hold a Context by the time
                // get() runs.
                Context context = (Context) this.contextHolder.instance;
                // Each get() call with kind 0 builds a new store, clock and configuration.
                storage.StoreComponent store = new storage.StoreComponent(12);
                timing.ClockComponent clock = new timing.ClockComponent(12);
                return new BackendConfig(context, store, clock);
            default:
                String packageName = ((Context) this.contextHolder.instance).getPackageName();
                // A null package name is rejected with an exception instead of being returned.
                if (packageName != null) {
                    return packageName;
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
