/*
 * Stores and reads int values in the private "wear_fit" SharedPreferences file. Writes use apply,
 * so they reach the disk later, but a following getInt in the same process already sees the new
 * value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values of the app, kept in one SharedPreferences file.
 */
public class PreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("wear_fit", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }
}
