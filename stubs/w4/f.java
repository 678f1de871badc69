// Stand-in for the Flutter engine's binary messenger. No Dart runs: each channel's handler is held
// by channel name, and what is sent towards Dart is kept (and logged) in order, so that a run can
// hand a call to a handler as Dart would and read what came back.
package w4;

import android.util.Log;

import bridge.MethodResult;

import callbacks.MethodCallHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f {
    public final Map<String, Object> handlers = new HashMap<>();
    public final List<Message> sent = new ArrayList<>();

    /** One message towards Dart: a route, a method invocation or an event. */
    public static final class Message {
        public final String channel;
        public final String method;
        public final Object arguments;

        Message(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** What a handler answered to a call from Dart. */
    public static final class Reply implements v4.f, MethodResult {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        @Override
        public void a(String code, String message, Object details) {
            error(code, message, details);
        }

        @Override
        public void b(Object result) {
            success(result);
        }

        @Override
        public void c() {
            notImplemented();
        }

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }

    public void setHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, String method, Object arguments) {
        Message message = new Message(channel, method, arguments);
        Log.i("FlutterEngine", "to Dart: " + message);
        sent.add(message);
    }

    /** Hands a method call to the channel's handler as Dart would; no handler means not implemented. */
    public Reply call(String channel, String method, Object arguments) {
        Object handler = handlers.get(channel);
        Reply reply = new Reply();
        if (handler instanceof m_2) {
            ((m_2) handler).j(new F0.e_2(method, arguments), reply);
        } else if (handler instanceof MethodCallHandler) {
            ((MethodCallHandler) handler).onMethodCall(new plugin.MethodCall(method, arguments), reply);
        } else {
            reply.c();
        }
        return reply;
    }
}
