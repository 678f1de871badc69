// Stand-in for the Play services unchecked task failure.
package H1;

public class g_2 extends RuntimeException {
    public g_2(Exception cause) {
        super(cause);
    }
}
