// Stand-in for the permissions plugin's service manager; only its kind is kept.
package o1;

public class g_2 {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }
}
