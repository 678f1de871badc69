// Stand-in for the Flutter plugin API's plugin: attached to and detached from the engine.
package s4;

public interface a_2 {
    void q(B0.c_2 binding);

    void i(B0.c_2 binding);
}
