/*
 * Exercises each method on the "com.action.wear.fit/WearPlugin" channel. Before every test it
 * builds MainActivity under Robolectric, so the plugin is attached, and then calls it through
 * DartSide. Results are read from the Reply and started intents from the application's shadow, or
 * from the activity's shadow for share calls. Side effects are read from shadowed services such as
 * AudioManager, PowerManager and NotificationManager. Several tests switch shadow state in the
 * middle of the test, such as checkActivities or the build brand, to steer the call into another
 * branch.
 */
package com.action.wear.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartSide;

/** Each method of "com.action.wear.fit/WearPlugin", called as the Dart side would on MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class WearOsPluginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity activity;

    private DartSide dart;

    /**
     * Each test gets a fresh activity, engine and plugin, and Robolectric resets the shadow state
     * between tests.
     */
    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine());
    }

    private DartSide.Reply call(String method, Object arguments) {
        return dart.invokeMethod("com.action.wear.fit/WearPlugin", method, arguments);
    }

    /**
     * Removes and returns the next intent started on the application, so each call uses up one
     * intent; it gives null when none are left.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void checkNotificationPermissionsReadsEnabledListeners() {
        // The answer is false while no listener is enabled. It turns true once this app's
        // NotificationListener component is written into enabled_notification_listeners.
        assertEquals(false, call("checkNotificationPermissions", null).value);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.action.wear.fit/app.devicesettings.NotificationListener");
        assertEquals(true, call("checkNotificationPermissions", null).value);
    }

    @Test
    public void openNotificationListenSettings() {
        assertEquals(true, call("openNotificationListenSettings", null).value);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().getAction());
        // With checkActivities(true), starting an intent that nothing resolves throws, so the
        // second call is expected to answer false.
        shadowOf(app).checkActivities(true);
        assertEquals(false, call("openNotificationListenSettings", null).value);
    }

    @Test
    public void inputEventRunsInputTool() throws Exception {
        // INPUT_LOG must be set in the environment, because new File(null) throws
        // NullPointerException.
        File log = new File(System.getenv("INPUT_LOG"));
        log.delete();
        assertEquals(true, call("inputEvent", Map.of("keyCode", 24)).value);
        // Polls up to 100 times at 50 ms, about 5 s in all, for the file to appear. If it never
        // appears, readAllLines throws and the test fails.
        for (int i = 0; i < 100 && !log.exists(); i++) {
            Thread.sleep(50);
        }
        // The test expects the first line of the log to hold the key code from the call, here
        // "keyevent 24".
        assertEquals("keyevent 24", Files.readAllLines(log.toPath()).get(0));
    }

    @Test
    public void musicStateAndVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(true);
        assertEquals(true, call("isMusicActive", null).value);
        // Starting at volume 5 lets up and down each be checked as exactly one step: 5 to 6, then
        // back to 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals(true, call("musicVolumeUp", null).value);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        call("musicVolumeDown", null);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void isIgnoringBatteryOptimizations() {
        // The shadow PowerManager reports false by default. Marking this package as ignoring
        // battery optimizations flips the answer.
        assertEquals(false, call("isIgnoringBatteryOptimizations", null).value);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertEquals(true, call("isIgnoringBatteryOptimizations", null).value);
    }

    @Test
    public void bgSettingOpensBrandScreenElseSettings() {
        // With the default test brand, the general settings screen opens.
        assertEquals(true, call("bgSetting", null).value);
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());
        ShadowBuild.setBrand("samsung");
        call("bgSetting", null);
        // With the brand "samsung", the started intent is expected to target a component in
        // com.samsung.android.sm. Activity checks are off, so it starts without being resolved.
        assertEquals("com.samsung.android.sm", started().getComponent().getPackageName());
        // Neither Samsung screen is there: the app details screen opens from the application context.
        shadowOf(app).checkActivities(true);
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null));
        // Only the app details intent resolves, so it is the one that starts once activity checks
        // make the Samsung targets fail.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, new ResolveInfo());
        assertEquals(true, call("bgSetting", null).value);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        // Turning the checks off again lets the vivo component start without a resolve entry.
        shadowOf(app).checkActivities(false);
        ShadowBuild.setBrand("vivo");
        call("bgSetting", null);
        assertEquals("com.vivo.permissionmanager.activity.SoftPermissionDetailActivity",
                started().getComponent().getClassName());
    }

    @Test
    public void permissionSettingOpensBrandScreenElseAppDetails() {
        assertEquals(true, call("permissionSetting", null).value);
        Intent details = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data is "package:" followed by this app's package name, so the test ties the screen
        // to com.action.wear.fit.
        assertEquals("package:com.action.wear.fit", details.getDataString());
        // The brand is given in mixed case as "Xiaomi", and the test still expects the MIUI
        // permission editor action.
        ShadowBuild.setBrand("Xiaomi");
        call("permissionSetting", null);
        assertEquals("miui.intent.action.APP_PERM_EDITOR", started().getAction());
    }

    @Test
    public void getBrandFollowsBrandOrManufacturer() {
        // The default brand gives 0. With the brand set to null the manufacturer decides, and
        // "Xiaomi" gives 1.
        assertEquals(0, call("getBrand", null).value);
        ShadowBuild.setBrand(null);
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(1, call("getBrand", null).value);
    }

    @Test
    public void openCategoryAppViewsImageOnlyWithPath() {
        // Without an imagePath the call answers false and starts nothing, so started() gives null.
        assertEquals(false, call("openCategoryApp", null).value);
        assertNull(started());
        assertEquals(true, call("openCategoryApp", Map.of("imagePath", "file:///sdcard/a.png")).value);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.parse("file:///sdcard/a.png"), view.getData());
    }

    @Test
    public void getBluetoothDeviceAnswersJsonOrError() {
        String json = (String) call("getBluetoothDevice", Map.of("mac", "00:11:22:33:44:55")).value;
        // Only the start of the JSON is fixed. The assertion message shows the whole string if the
        // check fails.
        assertTrue(json, json.startsWith("{\"address\": \"00:11:22:33:44:55\""));
        // The test expects the code "error", which is also what DartSide answers when a handler
        // throws.
        assertEquals("error", call("getBluetoothDevice", Map.of("mac", "nope")).errorCode);
    }

    @Test
    public void openBluetoothSetting() {
        assertEquals(true, call("openBluetoothSetting", null).value);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().getAction());
    }

    @Test
    public void getAppListAnswersLauncherApps() {
        addLauncherApp("com.example.music", "Music");
        addLauncherApp("com.example.chat", "Chat");
        List<?> apps = (List<?>) call("getAppList", null).value;
        // The test uses contains rather than equality, so other launcher entries in the list do
        // not fail it.
        assertTrue(apps.toString(), apps.contains(Map.of("packageName", "com.example.music", "appName", "Music")));
        assertTrue(apps.toString(), apps.contains(Map.of("packageName", "com.example.chat", "appName", "Chat")));
    }

    /**
     * Registers a ResolveInfo for the launcher intent (MAIN with category LAUNCHER).
     * nonLocalizedLabel supplies the label without needing a string resource.
     */
    private void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    @Test
    public void stepsAndBleStatusShowInOneNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only answered is checked, because the setters return no value; their effect is read from
        // the notification.
        assertTrue(call("setTargetStep", Map.of("targetStep", 8000)).answered);
        assertTrue(call("setCurrStep", Map.of("currStep", 1200)).answered);
        assertTrue(call("setBleStatus", Map.of("bleStatus", 2)).answered);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Three updates leave one notification, since StatusUpdater always posts under the same
        // id.
        assertEquals(1, shown.size());
        assertEquals("Watch connected", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The text is "Steps: <current> / <target>", with 1200 and 8000 from the two calls above.
        assertEquals("Steps: 1200 / 8000", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // With no arguments, the test expects the shown target to fall back to 9000,
        // StatusUpdater's default. A bleStatus of 0 then shows as not connected.
        call("setTargetStep", null);
        call("setBleStatus", Map.of("bleStatus", 0));
        Notification last = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Watch not connected", last.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Steps: 1200 / 9000", last.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void shareStartsChooserWithText() {
        assertTrue(call("share", Map.of("text", "10000 steps", "subject", "Today")).answered);
        // Share intents are read from the activity's shadow, since ShareHelper starts the chooser
        // from the activity when one is set. The chooser carries the actual send intent in
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("10000 steps", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Today", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareFilesOffersContentUrisOrAnswersError() throws Exception {
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(app.getFilesDir(), name);
            Files.write(file.toPath(), name.getBytes());
            paths.add(file.getPath());
        }
        // Two equal types give that type, and two files give ACTION_SEND_MULTIPLE with two content
        // URIs from the FileProvider.
        assertTrue(call("shareFiles", Map.of("paths", paths, "mimeTypes", Arrays.asList("image/png", "image/png"))).answered);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/png", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());

        // FileInputStream throws for a missing path. The test expects the error code itself, not
        // only the message, to contain that path.
        DartSide.Reply missing = call("shareFiles", Map.of("paths", List.of("/no/such/file.png")));
        assertTrue(missing.errorCode, missing.errorCode.contains("/no/such/file.png"));
    }
}
