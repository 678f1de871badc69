// Stand-in for the Play services task continuation, which may throw.
package H1;

public interface a_2 {
    Object d(p_2 task) throws Exception;
}
