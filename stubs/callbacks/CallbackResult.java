// Stand-in for the Flutter channel API's result of a method call.
package callbacks;

public interface CallbackResult {
    void success(Object result);

    void error(String code, String message, Object details);
}
