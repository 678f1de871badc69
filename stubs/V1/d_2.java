// Stand-in for a Firebase / plugin helper chosen by kind; only its kind is kept.
package V1;

public class d_2 {
    public final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }
}
