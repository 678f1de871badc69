// Stand-in for the Flutter channel API's event sink.
package callbacks;

public interface EventSink {
    void success(Object event);
}
