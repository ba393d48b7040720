/*
 * Checks that NotificationListener sends nothing before the Dart side listens, and exactly one map
 * per notification after that. The helper posted wraps a notification with the given package,
 * title and text.
 */
package com.action.wear.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Notifications posted on the phone reach the Dart side on "com.action.wear.fit/notify_plugin". */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private static StatusBarNotification posted(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "any")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0, notification,
                Process.myUserHandle(), 0);
    }

    @Test
    public void postedNotificationReachesListener() {
        // Building the activity must come first, because it sets MainActivity.notifyEventStream;
        // without it the listener returns early.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        // Posted before anyone listens, so this "Hi" must be dropped rather than buffered.
        listener.onNotificationPosted(posted("com.example.chat", "Ann", "Hi"));

        DartSide.Events events = new DartSide(activity.getFlutterEngine()).listen("com.action.wear.fit/notify_plugin", null);
        // An empty list right after listening shows that the earlier "Hi" was not queued and
        // replayed.
        assertTrue(events.values.isEmpty());
        listener.onNotificationPosted(posted("com.example.chat", "Ann", "Hello"));
        assertEquals(Map.of("packageName", "com.example.chat", "title", "Ann", "text", "Hello"), events.values.get(0));
        // A size of 1 confirms that only "Hello" arrived.
        assertEquals(1, events.values.size());
    }
}
