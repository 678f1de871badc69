// Stand-in for the Flutter channel API's method channel, as the plugins see it.
package F0;

import w4.f;
import w4.m_2;

public class i_2 {
    private final f messenger;
    private final String name;

    public i_2(f messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler for calls from Dart, or removes it with null. */
    public void i(m_2 handler) {
        messenger.setHandler(name, handler);
    }
}
