// Stand-in for Google data transport's critical section, run under the store's guard.
package i1;

public interface b_2 {
    Object c();
}
