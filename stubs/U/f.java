// Stand-in for Flutter's key event response handler: it hears whether an event was handled.
package U;

public interface f {
    void e(boolean handled);
}
