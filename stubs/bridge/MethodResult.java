// Stand-in for the Flutter channel API's method result.
package bridge;

import callbacks.CallbackResult;

public interface MethodResult extends CallbackResult {
    void notImplemented();
}
