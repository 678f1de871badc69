// Stand-in for Firebase's qualified component key: a type with an optional qualifier annotation.
package M1;

import java.util.Objects;

public class r_2 {
    public final Class<?> qualifier;
    public final Class<?> type;

    public r_2(Class<?> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    /** The unqualified key of a type. */
    public static r_2 a(Class<?> type) {
        return new r_2(null, type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof r_2 && Objects.equals(qualifier, ((r_2) other).qualifier) && type.equals(((r_2) other).type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
