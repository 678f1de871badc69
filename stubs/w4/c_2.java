// Stand-in for the Flutter channel API's reply to a message sent towards Dart.
package w4;

public interface c_2 {
    void e(Object reply);
}
