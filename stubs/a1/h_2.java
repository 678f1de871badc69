// Stand-in for Firebase messaging's registration request; NativeCallDispatcher.d only holds it.
package a1;

public class h_2 {
}
