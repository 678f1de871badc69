// Stand-in for Google data transport's metrics uploader: i is the store.
package g1;

public class j_2 {
    public final h1.c_2 i;

    public j_2(h1.c_2 store) {
        this.i = store;
    }
}
