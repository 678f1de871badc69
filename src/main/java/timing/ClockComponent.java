package timing;

/**
 * A clock, chosen by kind; b() gives the time in ms.
 */
public class ClockComponent {
    public final int kind;

    public ClockComponent(int kind) {
        this.kind = kind;
    }

    public long b() {
        return System.currentTimeMillis();
    }
}
