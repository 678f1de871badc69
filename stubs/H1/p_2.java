// Stand-in for the Play services task: its lock and state.
package H1;

public class p_2 {
    public final Object a = new Object();
    /** Complete. */
    public boolean c;
    /** Canceled. */
    public boolean d;
    /** Result. */
    public Object e;
    /** Failure. */
    public Exception f;
}
