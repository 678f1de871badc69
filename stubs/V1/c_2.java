// Stand-in for Firebase's heartbeat controller: it keeps what it is built from.
package V1;

import android.content.Context;

import inject.InstanceProvider;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Holds its arguments only and has no way to record or read heartbeats, unlike Firebase's
 * heartbeat controller.
 */
public class c_2 {
    public final Context context;
    public final String persistenceKey;
    public final InstanceProvider storage;
    public final Set<Object> consumers;
    public final Executor executor;

    public c_2(Context context, String persistenceKey, InstanceProvider storage, Set<Object> consumers, Executor executor) {
        this.context = context;
        this.persistenceKey = persistenceKey;
        this.storage = storage;
        this.consumers = consumers;
        this.executor = executor;
    }
}
