// Stand-in for Google data transport's holder of the upload's JSON encoder settings.
package n4;

public class h_2 {
    public final Object g;

    public h_2(Object g) {
        this.g = g;
    }
}
