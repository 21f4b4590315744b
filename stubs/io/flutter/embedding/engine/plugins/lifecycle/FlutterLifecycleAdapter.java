// Stand-in for Flutter's lifecycle adapter (stubs/, see README).
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterLifecycleAdapter {
    public static Lifecycle getActivityLifecycle(ActivityPluginBinding activityPluginBinding) {
        return (Lifecycle) activityPluginBinding.getLifecycle();
    }
}
