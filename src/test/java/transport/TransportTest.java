/*
 * Tests the data transport setup under Robolectric. ScopedProvider must build the config once and
 * return that same instance; TransportProvider in mode 0 yields a BackendConfig, and in mode 1
 * yields the package name. BackendRegistry must create the manifest's backend once and leave
 * unknown names unrecorded. IterableUtils.toList turns an iterator into a list whose type depends
 * on its size.
 */
package transport;

import android.content.Context;

import collections.EmptyList;
import collections.IterableUtils;
import collections.IteratorIterable;

import holders.InstanceHolder;

import inject.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scoped.ScopedProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scopedProviderBuildsTheConfigOnce() {
        InstanceProvider config = ScopedProvider.of(new TransportProvider(new InstanceHolder(context), 0));
        BackendConfig first = (BackendConfig) config.get();
        assertSame(first, config.get());
        assertSame(context, first.context);
        // Mode 1 answers the package name instead of a config.
        assertEquals("com.solvevex.os.dialer", new TransportProvider(new InstanceHolder(context), 1).get());
    }

    @Test
    public void registryCreatesTheManifestsBackendOnce() {
        BackendRegistry registry = new BackendRegistry(context, new BackendConfig(context, new storage.StoreComponent(12), new timing.ClockComponent(12)));
        // The backend name "cct" has to resolve through the manifest of the test application.
        Y0.c_2 backend = (Y0.c_2) registry.getBackend("cct");
        assertEquals("cct", backend.context.name);
        assertSame(backend, registry.getBackend("cct"));
        assertNull(registry.getBackend("unknown"));
        // A failed lookup is not recorded as null, so asking again retries.
        assertFalse(registry.backends.containsKey("unknown"));
    }

    @Test
    public void toListDrainsTheIterator() {
        // Size decides the result: an empty iterator gives the shared EmptyList, and three
        // elements give an ArrayList in iteration order.
        assertSame(EmptyList.INSTANCE, IterableUtils.toList(new IteratorIterable(List.of().iterator())));
        assertEquals(List.of("a"), IterableUtils.toList(new IteratorIterable(List.of("a").iterator())));
        List<?> more = IterableUtils.toList(new IteratorIterable(List.of("a", "b", "c").iterator()));
        assertTrue(more instanceof ArrayList);
        assertEquals(List.of("a", "b", "c"), more);
    }
}
