// Stand-in for Firebase encoders' JSON settings: encoders that turn an object into named fields
// (a) or into a string value (b), the fallback for other objects (c), and whether null fields are
// left out (d).
package S1;

import java.util.Map;

public class d_2 {
    public interface ObjectEncoder {
        Map<String, Object> encode(Object value);
    }

    public interface ValueEncoder {
        String encode(Object value);
    }

    public final Map<Class<?>, ObjectEncoder> a;
    public final Map<Class<?>, ValueEncoder> b;
    public final ObjectEncoder c;
    public final boolean d;

    public d_2(Map<Class<?>, ObjectEncoder> a, Map<Class<?>, ValueEncoder> b, ObjectEncoder c, boolean d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
