// Stand-in for the Play services task completion listener.
package H1;

public interface f {
    void b(p_2 task);
}
