// Stand-in for the Flutter channel API's method channel.
package plugin;

import callbacks.MethodCallHandler;

import w4.f;

public class MethodChannel {
    private final f messenger;
    private final String name;

    public MethodChannel(f messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setCallHandler(MethodCallHandler handler) {
        // Stores the handler unwrapped, unlike Flutter, which wraps it to decode calls.
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, method, arguments);
    }
}
