/*
 * Registers a handler on the com.action.wear.fit/notify_plugin event channel and keeps the sink
 * that Flutter passes in when Dart starts listening, so that other code can push events through
 * eventSink.
 */
package app.devicesettings;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

public class NotifyEventStream implements EventChannel.StreamHandler {

    /**
     * Null until onListen runs, and onCancel leaves it as it is.
     */
    public EventChannel.EventSink eventSink;

    public static NotifyEventStream registerWith(FlutterEngine flutterEngine) {
        EventChannel channel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.action.wear.fit/notify_plugin");
        NotifyEventStream stream = new NotifyEventStream();
        channel.setStreamHandler(stream);
        return stream;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;

    }

    @Override
    public void onCancel(Object arguments) {

    }
}
