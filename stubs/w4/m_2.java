// Stand-in for the Flutter channel API's method call handler, as the plugins see it.
package w4;

public interface m_2 {
    void j(F0.e_2 call, v4.f result);
}
