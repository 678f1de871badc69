// Stand-in for Firebase's component container: components registered under a class or a
// qualified key (M1.r_2), looked up one at a time, as a provider, or as a set.
package C;

import M1.r_2;

import inject.InstanceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class e_2 {
    private final Map<r_2, List<Object>> components = new HashMap<>();

    public e_2 add(r_2 key, Object component) {
        components.computeIfAbsent(key, k -> new ArrayList<>()).add(component);
        return this;
    }

    /** The component registered for the class, or null. */
    public Object a(Class<?> type) {
        return c(r_2.a(type));
    }

    /** A provider of the component registered under the key. */
    public InstanceProvider b(r_2 key) {
        return () -> c(key);
    }

    /** The component registered under the key, or null. */
    public Object c(r_2 key) {
        List<Object> found = components.get(key);
        return found == null ? null : found.get(0);
    }

    /** Every component registered for the class. */
    public Set<Object> d(Class<?> type) {
        List<Object> found = components.get(r_2.a(type));
        return found == null ? new HashSet<>() : new HashSet<>(found);
    }
}
