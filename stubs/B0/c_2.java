// Stand-in for a three-field holder of the Flutter plugin API and the data transport: a plugin
// binding (Context, -, messenger) or an upload request (URL, batch, API key).
package B0;

public class c_2 {
    public final Object g;
    public final Object h;
    public final Object i_3;

    public c_2(Object g, Object h, Object i_3) {
        this.g = g;
        this.h = h;
        this.i_3 = i_3;
    }
}
