/*
 * Reads the posting package, title and text of each notification into a map and sends it as one
 * event on MainActivity's static NotifyEventStream. A notification that arrives before that stream
 * exists, or before its sink is set, is dropped rather than queued.
 */
package app.devicesettings;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.action.wear.fit.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each notification posted on the phone to the Dart side through the NotifyEventStream that
 * MainActivity registered, once the Dart side listens.
 */
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotifyEventStream stream = MainActivity.notifyEventStream;
        // NotificationListenerTest posts a notification before the Dart side listens and expects
        // it never to arrive.
        if (stream == null || stream.eventSink == null) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        Map<String, Object> event = new HashMap<>();
        event.put("packageName", sbn.getPackageName());
        event.put("title", text(extras.getCharSequence(Notification.EXTRA_TITLE)));
        event.put("text", text(extras.getCharSequence(Notification.EXTRA_TEXT)));
        stream.eventSink.success(event);
    }

    /**
     * Turns the CharSequence into a String for the event map; a missing title or text gives null
     * instead of throwing.
     */
    private static String text(CharSequence value) {
        return value == null ? null : value.toString();
    }
}
