// Stand-in for Google data transport's event store (h1.h_2 is one).
package h1;

public interface d_2 {
}
