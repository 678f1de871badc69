// Stand-in for Google data transport's event store settings: d is the age limit of an event, in ms.
package h1;

public class EventStoreSettings {
    public final long d;

    public EventStoreSettings(long ageLimitMillis) {
        this.d = ageLimitMillis;
    }
}
