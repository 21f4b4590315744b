// Stand-in for Flutter's activity binding (stubs/, see README): the host activity and, as Flutter
// hands it, its lifecycle as an opaque reference (FlutterLifecycleAdapter opens it).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Object getLifecycle() {
        return ((LifecycleOwner) activity).getLifecycle();
    }
}
