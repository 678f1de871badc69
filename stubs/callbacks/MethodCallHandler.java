// Stand-in for the Flutter channel API's method call handler.
package callbacks;

import bridge.MethodResult;

import plugin.MethodCall;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
