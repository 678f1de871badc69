// Stand-in for the Play services task success listener.
package H1;

public interface d_2 {
    void z(Object value);
}
