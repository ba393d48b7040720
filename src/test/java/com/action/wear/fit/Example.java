/*
 * Starts MainActivity under Robolectric, which runs configureFlutterEngine so the plugin and the
 * notify stream exist. It then sends a fixed list of method calls over the WearPlugin channel
 * through DartSide and prints each reply. Finally it listens on the notify channel, posts one
 * notification through NotificationListener and prints the events collected.
 */
package com.action.wear.fit;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.devicesettings.NotificationListener;
import io.flutter.embedding.engine.dart.DartSide;

/**
 * The example from the README: starts MainActivity under Robolectric and, as the Dart side would,
 * calls a few methods and listens for notifications, printing what comes back.
 * Run: mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity.getFlutterEngine());
        String channel = "com.action.wear.fit/WearPlugin";
        // Each row holds a method name and its arguments, with null where the method takes none.
        for (Object[] call : new Object[][]{
                {"getBrand", null},
                {"checkNotificationPermissions", null},
                {"isMusicActive", null},
                {"musicVolumeUp", null},
                {"inputEvent", Map.of("keyCode", 85)},
                {"getAppList", null},
                {"setCurrStep", Map.of("currStep", 4200)},
                {"getBluetoothDevice", Map.of("mac", "00:11:22:33:44:55")},
        }) {
            // Reply.toString prints the value, "error <code>", or "(no answer)" when the handler
            // never replied.
            System.out.println(call[0] + " -> " + dart.invokeMethod(channel, (String) call[0], call[1]));
        }

        // Listening must come before the post, because NotificationListener drops notifications
        // while no sink is set.
        DartSide.Events events = dart.listen("com.action.wear.fit/notify_plugin", null);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Ann").setContentText("See you at 6").build();
        // The StatusBarNotification is built directly and handed to the service, so no real
        // notification is posted.
        Robolectric.setupService(NotificationListener.class).onNotificationPosted(new StatusBarNotification(
                "com.example.chat", "com.example.chat", 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0));
        System.out.println("notify_plugin events -> " + events.values);
    }
}
