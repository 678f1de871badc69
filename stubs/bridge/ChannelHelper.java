// Stand-in for the Flutter channel API's event channel towards Dart: each event goes to the
// messenger until dispose ends the stream.
package bridge;

import callbacks.EventSink;

import w4.f;

public class ChannelHelper implements EventSink {
    private final f messenger;
    private final String name;
    private boolean ended;

    public ChannelHelper(f messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    @Override
    public void success(Object event) {
        if (!ended) {
            messenger.send(name, "event", event);
        }
    }

    /** Ends the stream; later events are dropped. */
    public void dispose(Object arguments) {
        if (!ended) {
            ended = true;
            messenger.send(name, "endOfStream", arguments);
        }
    }
}
