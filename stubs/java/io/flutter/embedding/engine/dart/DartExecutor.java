/*
 * Stand-in for Flutter's Android embedding (io.flutter.embedding.engine.dart.DartExecutor), which no
 * registry here serves: the engine's messenger, keeping each channel's handler by channel name.
 */
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, Object> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    @Override
    public Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }
}
