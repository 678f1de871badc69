// Stand-in for the Flutter channel API's method result, as the plugins see it.
package v4;

public interface f {
    /** Answers an error. */
    void a(String code, String message, Object details);

    /** Answers a value. */
    void b(Object result);

    /** Answers that the method is not implemented. */
    void c();
}
