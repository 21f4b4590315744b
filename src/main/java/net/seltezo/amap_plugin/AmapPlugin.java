/*
 * Registers one platform view factory for the map view type. Each view it creates is built on the
 * currently bound activity and added as an observer of that activity's lifecycle, so host pause,
 * resume and destroy reach every map. The factory reads activityBinding when a view is created, so
 * the plugin must be attached to an activity before Dart creates one; FlutterHost attaches it
 * right after the engine.
 */
package net.seltezo.amap_plugin;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import net.seltezo.amap_plugin.view.AMapView;

/**
 * 插件入口：注册地图视图，并把宿主 Activity 的生命周期交给每个地图视图
 */
public class AmapPlugin implements FlutterPlugin, ActivityAware {
    private static final String viewType = "net.seltezo.ocean/amap";

    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        final BinaryMessenger messenger = binding.getBinaryMessenger();
        binding.getPlatformViewRegistry().registerViewFactory(viewType, new PlatformViewFactory() {
            @Override
            public PlatformView create(Context context, int id, Object args) {
                // Uses the bound Activity, not the context argument the factory is given.
                AMapView view = new AMapView(activityBinding.getActivity(), messenger, id, args);
                FlutterLifecycleAdapter.getActivityLifecycle(activityBinding).addObserver(view);
                return view;
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared on detach; reattaching after a config change stores the new binding.
        activityBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
    }
}
