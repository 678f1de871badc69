// Stand-in for Google data transport's store of client health metrics (h1.h_2 is one).
package h1;

public interface c_2 {
}
