/*
 * Stand-in for Flutter's Android embedding
 * (io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding), which no registry here
 * serves: hands the attached activity to ActivityAware plugins.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {

    Activity getActivity();
}
