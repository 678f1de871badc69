/*
 * Creates transport backends by name on first request and keeps them in a map, so later lookups
 * reuse the same backend.
 */
package transport;

import loaders.BackendFactoryLoader;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {

    public final BackendFactoryLoader loader;

    public final BackendConfig config;

    public final HashMap backends;

    public BackendRegistry(Context context, BackendConfig config) {
        BackendFactoryLoader loader = new BackendFactoryLoader(context);
        this.backends = new HashMap();
        this.loader = loader;
        this.config = config;
    }

    public final TransportBackend getBackend(String name) {
        // The lock is held across the check, the load and the put, so concurrent first requests
        // for one name create only one backend.
        synchronized (this) {
            if (!this.backends.containsKey(name)) {
                CctBackendFactory factory = this.loader.load(name);
                if (factory == null) {
                    // An unknown name returns null and is not cached, so the loader is asked again
                    // on the next request.
                    return null;
                }
                BackendConfig config = this.config;
                this.backends.put(name, factory.create(new CreationContext(config.context, config.store, config.clock, name)));
            }
            return (TransportBackend) this.backends.get(name);
        }
    }
}
