/*
 * Reads the step target (default 9000), the current steps (default 0) and the stored Bluetooth
 * state from PreferenceUtil. It then posts them as one ongoing, low-importance notification under
 * a fixed id, so each call replaces the previous notification instead of adding another.
 */
package status;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.action.wear.fit.R;

import prefs.PreferenceUtil;

/**
 * Posts, or replaces, the app's one ongoing notification: whether the watch is connected, and the
 * steps against the target, as stored by PreferenceUtil.
 */
public class StatusUpdater {

    private static final String CHANNEL_ID = "status";

    /**
     * Because the id is fixed, notify replaces the earlier status. WearOsPluginTest expects one
     * notification after three updates.
     */
    private static final int NOTIFICATION_ID = 1;

    public static void update(Context context) {
        int targetStep = PreferenceUtil.getInt(context, "targetStep", 9000);
        int currStep = PreferenceUtil.getInt(context, "currStep", 0);
        // Only a stored value equal to BluetoothProfile.STATE_CONNECTED (2) counts as connected; 0
        // or any other value shows as not connected.
        boolean connected = PreferenceUtil.getInt(context, "bleStatus", 0) == BluetoothProfile.STATE_CONNECTED;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8 and later need a channel. Creating the same channel id again on each call is
        // allowed and does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.status_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle(context.getString(connected ? R.string.status_connected : R.string.status_disconnected))
                .setContentText(context.getString(R.string.status_steps, currStep, targetStep))
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
