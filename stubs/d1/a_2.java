// Stand-in for Google data transport's client metrics, built from an F0.n_2 builder.
package d1;

import java.util.List;

public class a_2 {
    public final Object a;
    public final List<b_2> b;
    public final Object c;
    public final String d;

    public a_2(F0.n_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.d;
    }
}
