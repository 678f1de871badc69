// Stand-in for Firebase's heartbeat consumer type.
package g2;

public interface b_2 {
}
