// Stand-in for Firebase encoders' encoding exception.
package Q1;

public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
