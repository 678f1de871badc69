// Stand-in for Google data transport's transport context: the backend name that events go to.
package a1;

public class j_2 {
    public final String name;

    public j_2(String name) {
        this.name = name;
    }
}
