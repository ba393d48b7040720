/*
 * Stand-in for Flutter's Android embedding (io.flutter.plugin.common.BinaryMessenger), which no
 * registry here serves: channels register their handlers by name; no codecs, no threads.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMessageHandler(String channel, Object handler);

    Object getMessageHandler(String channel);
}
