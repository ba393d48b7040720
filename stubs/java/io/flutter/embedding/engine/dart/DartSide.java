/*
 * Stand-in for the app's Dart code, which this repo does not hold: for the example and the tests it
 * calls methods on a named method channel, and listens on or cancels a named event channel, through
 * an engine's messenger. As Flutter does, a handler that throws answers the error code "error".
 */
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartSide {

    private final BinaryMessenger messenger;

    public DartSide(FlutterEngine engine) {
        messenger = engine.getDartExecutor().getBinaryMessenger();
    }

    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        try {
            ((MethodChannel.MethodCallHandler) messenger.getMessageHandler(channel))
                    .onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    public Events listen(String channel, Object arguments) {
        Events events = new Events();
        ((EventChannel.StreamHandler) messenger.getMessageHandler(channel)).onListen(arguments, events);
        return events;
    }

    public void cancel(String channel, Object arguments) {
        ((EventChannel.StreamHandler) messenger.getMessageHandler(channel)).onCancel(arguments);
    }

    /** The answer to one call: answered stays false until the handler replies. */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String errorCode;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            answered = true;
            errorCode = "notImplemented";
        }

        @Override
        public String toString() {
            return !answered ? "(no answer)" : errorCode != null ? "error " + errorCode : String.valueOf(value);
        }
    }

    /** What arrives on a stream the Dart side listens on. */
    public static class Events implements EventChannel.EventSink {
        public final List<Object> values = new ArrayList<>();

        @Override
        public void success(Object event) {
            values.add(event);
        }

        @Override
        public void error(String code, String message, Object details) {
            values.add("error " + code);
        }

        @Override
        public void endOfStream() {
        }
    }
}
