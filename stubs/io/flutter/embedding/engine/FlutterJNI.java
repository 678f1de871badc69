// Stand-in for the Flutter engine's native bridge: it only tracks whether it is still attached.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean attached = true;

    public void detachFromNativeAndReleaseResources() {
        attached = false;
    }
}
