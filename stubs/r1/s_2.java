// Stand-in for the Play services state check.
package r1;

public final class s_2 {
    public static void g(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
