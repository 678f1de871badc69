// Stand-in for Flutter's navigation channel: a pushed route is handed to the messenger for Dart.
package io.flutter.embedding.engine.systemchannels;

import w4.f;

public class NavigationChannel {
    private final f messenger;

    public NavigationChannel(f messenger) {
        this.messenger = messenger;
    }

    public void pushRoute(String route) {
        messenger.send("flutter/navigation", "pushRoute", route);
    }
}
