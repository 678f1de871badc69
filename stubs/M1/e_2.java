// Stand-in for Firebase's component factory.
package M1;

public interface e_2 {
    Object a(C.e_2 container);
}
