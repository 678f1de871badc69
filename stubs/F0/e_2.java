// Stand-in for the Flutter channel API's method call, as the plugins see it.
package F0;

import java.util.Map;

public class e_2 {
    /** The method name. */
    public final Object g;
    /** The call's arguments. */
    public final Object h;

    public e_2(String method, Object arguments) {
        this.g = method;
        this.h = arguments;
    }

    /** The named argument, or null when the arguments are not a map or lack it. */
    public Object a(String key) {
        return h instanceof Map ? ((Map) h).get(key) : null;
    }
}
