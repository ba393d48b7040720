/*
 * Answers the calls that Flutter code sends on the com.action.wear.fit/WearPlugin method channel,
 * and onMethodCall picks a branch by method name. Some branches read device state:
 * notification-listener access, battery optimization, music playback, Bluetooth device details and
 * a numeric brand code. Others open system or vendor settings screens, store step and BLE values
 * in preferences before calling StatusUpdater, or share through ShareHelper. Vendor screens are
 * chosen by matching Build.BRAND and Build.MANUFACTURER against brand names, and most openers try
 * known component names in turn before falling back to this app's details screen. The context and
 * ShareHelper are set in onAttachedToEngine, and everything else depends on that having run first.
 */
package app.devicesettings;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.action.wear.fit.R;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import prefs.PreferenceUtil;
import share.ShareHelper;
import status.StatusUpdater;

public class WearOsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Kept so that onDetachedFromEngine can remove the handler from the same channel.
     */
    private MethodChannel channel = null;

    /**
     * An application context, not an activity, so every intent started through it carries
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
     * activity.
     */
    private Context context = null;

    /**
     * Created at engine attach with no activity; the activity callbacks at the end of the class
     * set and clear the current Activity on it.
     */
    private ShareHelper shareManager;

    private boolean isXiaomi() {
        // Both names are compared ignoring case against brand and manufacturer, so a BRAND of
        // "REDMI" also counts as Xiaomi.
        return matchesBrand(new String[]{"xiaomi", "Redmi"});
    }

    private void openBluetoothSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void launchPackage(String packageName) {
        Log.d("wear os", "packageName: " + packageName);
        // Looks up the package's launcher activity; it is used only as the last resort when a
        // Huawei startup component could not be started.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(launchIntent);
    }

    private void openComponent(String packageName, String className) {
        Log.d("wear os", "packageName:" + packageName + " className:" + className);
        Intent intent = new Intent();
        // An explicit component, so startActivity throws ActivityNotFoundException if the package
        // or class is absent; openXiaomiAutostart lets that reach its caller.
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI naming this app makes Settings show this app's own details page; most
        // vendor openers end here when their components fail.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true at the first name equal to either the brand or the manufacturer, ignoring case;
     * for example BRAND "HONOR" with MANUFACTURER "HUAWEI" matches both {"honor"} and {"huawei"}.
     */
    private boolean matchesBrand(String[] brands) {
        // Null Build fields are replaced before comparing, so the loop cannot throw on them.
        String br = Build.BRAND != null ? Build.BRAND.toLowerCase() : "";
        String mf = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : "";
        boolean res = false;
        for (String brand : brands) {
            if (brand.equalsIgnoreCase(br) || brand.equalsIgnoreCase(mf)) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Builds an app-details intent without starting it; the two branches cover every API level,
     * with 9 and up using the standard action and 8 and below naming the old settings activity and
     * passing the package as an extra.
     */
    private Intent buildAppDetailsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

    /**
     * Picks the Huawei startup screen by API level: 28 and up and 23 to 25 use
     * StartupNormalAppListActivity, 26 and 27 use StartupAppControlActivity, 21 and 22 use the
     * permission manager, and below 21 no component is set.
     */
    private void openHuaweiStartupSettings() {
        int apiVersion = Build.VERSION.SDK_INT;
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = null;
            if (apiVersion < Build.VERSION_CODES.P) {
                if (apiVersion >= Build.VERSION_CODES.O) {
                    componentName = ComponentName.unflattenFromString(
                            "com.huawei.systemmanager/."
                                    + "appcontrol.activity.StartupAppControlActivity");
                } else if (apiVersion >= Build.VERSION_CODES.M) {
                    componentName = ComponentName.unflattenFromString(
                            "com.huawei.systemmanager/."
                                    + "startupmgr.ui.StartupNormalAppListActivity");
                } else if (apiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    componentName = ComponentName.unflattenFromString(
                            "com.huawei.systemmanager"
                                    + "/com.huawei.permissionmanager.ui.MainActivity");
                }
            } else { //Android P支持
                componentName = ComponentName.unflattenFromString(
                        "com.huawei.systemmanager/."
                                + "startupmgr.ui.StartupNormalAppListActivity");
            }
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) {
            // If the chosen screen cannot be started, the system manager app is opened through its
            // launcher intent instead.
            Log.e("wear os", "", e);
            launchPackage("com.huawei.systemmanager");
        }
    }

    /**
     * Tries the smart-background screen, then the permission main screen, then this app's details;
     * each step runs only if the previous startActivity threw.
     */
    private void openMeizuSettings() {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/"
                    + ".permission.SmartBGActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setComponent(ComponentName
                        .unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                context.startActivity(intent);
            } catch (Exception e1) {
                openAppDetailsSettings();
            }
        }
    }

    /**
     * Tries the ColorOS safe-center permission screen, then the notification-manager app-detail
     * screen, then this app's details.
     */
    private void openColorOsSettings() {
        Intent intent = new Intent();
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.action.wear.fit");
            intent.setComponent(new ComponentName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // The same intent is reused, so the packageName extra from the first attempt is
                // still on it; setFlags replaces the flags rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pkg_name", context.getPackageName());
                intent.putExtra("app_name", context.getString(R.string.app_name));
                intent.putExtra("class_name", "com.welab.notificationdemo.MainActivity");
                intent.setComponent(new ComponentName("com.coloros.notificationmanager",
                        "com.coloros.notificationmanager.AppDetailPreferenceActivity"));
                context.startActivity(intent);
            } catch (Exception e1) {
                openAppDetailsSettings();
            }
        }
    }

    /**
     * Tries the Smart Manager dashboard, then the AutoRunActivity of the sm_cn package on the same
     * intent, then this app's details.
     */
    private void openSamsungSettings() {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString(
                    "com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setComponent(new ComponentName("com.samsung.android.sm_cn",
                        "com.samsung.android.sm.ui.ram.AutoRunActivity"));
                context.startActivity(intent);
            } catch (Exception e1) {
                openAppDetailsSettings();
            }
        }
    }

    private void openVivoSettings() {
        try {
            Intent intent;
            // A null MODEL throws at contains, and the catch then opens this app's details.
            String model = Build.MODEL;

            // && binds tighter than ||, so this reads as (Y85 but not Y85A) or Y53L: MODEL "vivo
            // Y85" gets the tab screen with tabId "1", while "vivo Y85A" gets the soft-permission
            // detail screen.
            if (model.contains("Y85") && !model.contains("Y85A")
                    || model.contains("vivo Y53L")) {
                intent = new Intent();
                intent.setClassName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.PurviewTabActivity");
                intent.putExtra("packagename", context.getPackageName());
                intent.putExtra("tabId", "1");
            } else {
                intent = new Intent();
                intent.setClassName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                intent.setAction("secure.intent.action.softPermissionDetail");
                intent.putExtra("packagename", context.getPackageName());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            openAppDetailsSettings();
        }
    }

    /**
     * No fallback of its own: an exception from openComponent reaches the try in the bgSetting
     * branch, which then opens general settings.
     */
    private void openXiaomiAutostart() {
        openComponent("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
    }

    /**
     * Opens the Huawei permission manager; if that fails, it logs the stack trace and opens the
     * details screen from buildAppDetailsIntent.
     */
    private void openHuaweiPermissionSettings() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(buildAppDetailsIntent());
        }
    }

    /**
     * Tries two MIUI permission editor activities in turn, each with this package in
     * extra_pkgname, then the app-details intent.
     */
    private void openMiuiPermissionSettings() {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                context.startActivity(buildAppDetailsIntent());
            }
        }
    }

    private boolean isHonor() {
        if (Build.BRAND == null) return false;
        return matchesBrand(new String[]{"honor"});
    }

    private boolean isHuawei() {
        if (Build.BRAND == null) return false;
        return matchesBrand(new String[]{"huawei"});
    }

    /**
     * Asks PowerManager whether this package is exempt from battery optimizations, and reports
     * false when the service is not available.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnoring;
    }

    private boolean isLenovo() {
        if (Build.BRAND == null) return false;
        return matchesBrand(new String[]{"lenovo"});
    }

    private boolean isMeizu() {
        return matchesBrand(new String[]{"meizu"});
    }

    private boolean isOppo() {
        return matchesBrand(new String[]{"oppo"});
    }

    private boolean isOnePlus() {
        if (Build.BRAND == null) return false;
        return matchesBrand(new String[]{"oneplus"});
    }

    private boolean isRealme() {
        if (Build.BRAND == null) return false;
        return matchesBrand(new String[]{"realme"});
    }

    private boolean isSamsung() {
        return matchesBrand(new String[]{"samsung"});
    }

    private boolean isVivo() {
        return matchesBrand(new String[]{"vivo"});
    }

    /**
     * call.argument returns null for a key the Dart side did not send, which is why the preference
     * branches below supply defaults.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("checkNotificationPermissions".equals(call.method)) {
            // The set holds packages whose notification listener the user has enabled; the reply
            // is true only if this app's package is among them.
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
            Log.d("wear os", "packageNames:" + packageNames);
            if (packageNames.contains(context.getPackageName())) {
                result.success(true);
            } else {
                result.success(false);
            }
        } else if ("openNotificationListenSettings".equals(call.method)) {
            try {
                Intent intent;
                // Both branches use the same action string; the literal serves API levels before
                // 22, where the Settings constant does not exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                } else {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result.success(true);
            } catch (Exception e) {
                e.printStackTrace();
                result.success(false);
            }
        } else if ("getAppList".equals(call.method)) {
            // The phone's launchable apps, each as {packageName, appName}.
            PackageManager packageManager = context.getPackageManager();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<Map<String, String>> apps = new ArrayList<>();
            // One entry per launcher activity, so a package with several launcher activities
            // appears several times; loadLabel gives the application's label.
            for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
                Map<String, String> app = new HashMap<>();
                app.put("packageName", info.activityInfo.packageName);
                app.put("appName", info.activityInfo.applicationInfo.loadLabel(packageManager).toString());
                apps.add(app);
            }
            result.success(apps);
        } else if ("inputEvent".equals(call.method)) {
            Integer keyCode = call.argument("keyCode");
            Log.d("wear os", "keyCode:" + keyCode);
            try {
                // Starts an input keyevent shell process and replies true once it has started,
                // without waiting for it or checking its exit status; only an IOException while
                // starting it gives false.
                Runtime.getRuntime().exec("input keyevent " + keyCode);
                result.success(true);
                return;
            } catch (IOException e) {
                Log.e("wear os", "inputEvent error:", e);
            }
            result.success(false);
        } else if ("isMusicActive".equals(call.method)) {
            // AudioManager.isMusicActive reports whether any music is playing on the device, not
            // only from this app.
            boolean isMusicActive = ((AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE)).isMusicActive();
            result.success(isMusicActive);
        } else if ("musicVolumeUp".equals(call.method)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Moves the music stream one step and shows the system volume panel; the lower branch
            // below does the same in the other direction.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            result.success(true);
        } else if ("musicVolumeDown".equals(call.method)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            result.success(true);
        } else if ("isIgnoringBatteryOptimizations".equals(call.method)) {
            result.success(isIgnoringBatteryOptimizations());
        } else if ("bgSetting".equals(call.method)) {
            // Logs the Build fields that brand matching reads before choosing a background or
            // auto-start screen.
            Log.d("wear os", "BRAND: " + Build.BRAND);
            Log.d("wear os", "DEVICE: " + Build.DEVICE);
            Log.d("wear os", "MODEL: " + Build.MODEL);
            Log.d("wear os", "MANUFACTURER: " + Build.MANUFACTURER);
            Log.d("wear os", "PRODUCT: " + Build.PRODUCT);

            try {
                // When brand and manufacturer name different listed brands, the first check in
                // this order wins; unlisted brands get the general settings screen.
                if (isHuawei()) {
                    openHuaweiStartupSettings();
                } else if (isXiaomi()) {
                    openXiaomiAutostart();
                } else if (isOppo()) {
                    openColorOsSettings();
                } else if (isVivo()) {
                    openVivoSettings();
                } else if (isMeizu()) {
                    openMeizuSettings();
                } else if (isSamsung()) {
                    openSamsungSettings();
                } else {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // An exception that escapes a brand opener, such as from openXiaomiAutostart,
                // falls back to general settings; the reply below is true whichever screen was
                // opened.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            result.success(true);
        } else if ("getBrand".equals(call.method)) {
            // 0 means no listed brand matched; because the checks run in this order, BRAND "HONOR"
            // with MANUFACTURER "HUAWEI" yields 2, not 7.
            int typeInt = 0;
            try {
                if (isXiaomi()) {
                    typeInt = 1;
                } else if (isHuawei()) {
                    typeInt = 2;
                } else if (isSamsung()) {
                    typeInt = 3;
                } else if (isOppo()) {
                    typeInt = 4;
                } else if (isVivo()) {
                    typeInt = 5;
                } else if (isMeizu()) {
                    typeInt = 6;
                } else if (isHonor()) {
                    typeInt = 7;
                } else if (isOnePlus()) {
                    typeInt = 8;
                } else if (isLenovo()) {
                    typeInt = 9;
                } else if (isRealme()) {
                    typeInt = 10;
                }
            } catch (Exception e) {
                Log.e("wear os", "", e);
            }
            result.success(typeInt);
        } else if ("setTargetStep".equals(call.method)) {
            Integer targetStep = call.argument("targetStep");
            Log.d("wear os", "targetStep:" + targetStep);
            // A missing targetStep stores 9000; the preference is written before
            // StatusUpdater.update runs, and the other two setters follow the same order with a
            // default of 0.
            PreferenceUtil.putInt(context, "targetStep", targetStep == null ? 9000 : targetStep);
            StatusUpdater.update(context);
            result.success(null);
        } else if ("setBleStatus".equals(call.method)) {
            Integer bleStatus = call.argument("bleStatus");
            Log.d("wear os", "bleStatus:" + bleStatus);
            PreferenceUtil.putInt(context, "bleStatus", bleStatus == null ? 0 : bleStatus);
            StatusUpdater.update(context);
            result.success(null);
        } else if ("setCurrStep".equals(call.method)) {
            Integer currStep = call.argument("currStep");
            Log.d("wear os", "currStep:" + currStep);
            PreferenceUtil.putInt(context, "currStep", currStep == null ? 0 : currStep);
            StatusUpdater.update(context);
            result.success(null);
        } else if ("share".equals(call.method)) {
            // Arguments are passed on as received, null when absent; the helper holds whatever
            // Activity the activity callbacks last set, or null.
            shareManager.share(
                    call.argument("text"),
                    call.argument("subject"),
                    call.argument("chooserTitle")
            );
            result.success(null);
        } else if ("shareFiles".equals(call.method)) {
            try {
                // The Dart side has to send string lists here.
                shareManager.shareFiles(
                        call.argument("paths"),
                        call.argument("mimeTypes"),
                        call.argument("text"),
                        call.argument("subject"),
                        call.argument("chooserTitle")
                );
                result.success(null);
            } catch (IOException e) {
                // The exception message is sent as the error code, with no message or details.
                result.error(e.getMessage(), null, null);
            }
        } else if ("permissionSetting".equals(call.method)) {
            Log.d("wear os", "BRAND: " + Build.BRAND);
            Log.d("wear os", "DEVICE: " + Build.DEVICE);
            Log.d("wear os", "MODEL: " + Build.MODEL);
            Log.d("wear os", "MANUFACTURER: " + Build.MANUFACTURER);
            Log.d("wear os", "PRODUCT: " + Build.PRODUCT);
            try {
                if (isHuawei()) {
                    openHuaweiPermissionSettings();
                } else if (isXiaomi()) {
                    openMiuiPermissionSettings();
                } else {
                    // Brands other than Huawei and Xiaomi go straight to this app's details
                    // screen.
                    context.startActivity(buildAppDetailsIntent());
                }
            } catch (Exception e) {
                context.startActivity(buildAppDetailsIntent());
            }
            result.success(true);
        } else if ("openCategoryApp".equals(call.method)) {
            String imagePath = call.argument("imagePath");
            // Without an imagePath the reply is false and nothing is started.
            if (imagePath == null) {
                result.success(false);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The path is parsed as given and offered to any activity that views image types.
            intent.setDataAndType(Uri.parse(imagePath), "image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result.success(true);
        } else if ("getBluetoothDevice".equals(call.method)) {
            String mac = call.argument("mac");
            BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // getRemoteDevice builds a device object from the address without scanning; a string
            // that is not a valid MAC address makes it throw IllegalArgumentException.
            BluetoothDevice device = btManager.getAdapter().getRemoteDevice(mac);
            String address = device.getAddress();
            String name = device.getName();
            String alias = device.getAlias();
            int type = device.getType();
            // JSON built by concatenation with quoted strings; a null name or alias becomes "".
            // Example: {"address": "00:11:22:33:44:55", "name": "", "alias": "...", "type": 2},
            // where 2 is DEVICE_TYPE_LE.
            String dataStr = "{\"address\": " + JSONObject.quote(address) +
                    ", \"name\": " + JSONObject.quote(name == null ? "" : name) +
                    ",\"alias\": " + JSONObject.quote(alias == null ? "" : alias) +
                    ",\"type\": " + type + "}";
            result.success(dataStr);
        } else if ("openBluetoothSetting".equals(call.method)) {
            openBluetoothSettings();
            result.success(true);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The channel name must equal the one the Dart side uses, or calls never reach this
        // handler.
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.action.wear.fit/WearPlugin");
        // context is set before the handler is registered, so no call can arrive while it is still
        // null.
        context = binding.getApplicationContext();
        channel.setMethodCallHandler(this);
        shareManager = new ShareHelper(binding.getApplicationContext(), null);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Removing the handler stops further calls; context is left set.
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        channel = null;
        shareManager = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        // Relies on the ShareHelper created in onAttachedToEngine, which Flutter calls before any
        // activity attach.
        shareManager.setActivity(activityPluginBinding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        // A full detach and a configuration-change detach both just clear the Activity held by
        // ShareHelper.
        onDetachedFromActivityForConfigChanges();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        shareManager.setActivity(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        // After a configuration change, the new Activity reaches ShareHelper the same way as on
        // first attach.
        onAttachedToActivity(activityPluginBinding);
    }
}
