package com.action.wear.fit;

import app.devicesettings.NotifyEventStream;
import app.devicesettings.WearOsPlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The start: adds the method-channel plugin to the engine and registers the notify stream, kept
 * here for NotificationListener to send through.
 */
public class MainActivity extends FlutterActivity {

    public static NotifyEventStream notifyEventStream;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new WearOsPlugin());
        notifyEventStream = NotifyEventStream.registerWith(flutterEngine);
    }
}
