package net.seltezo.amap_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import com.sun.net.httpserver.HttpServer;

import net.seltezo.amap_plugin.view.AMapView;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import tileserver.TileServer;

/**
 * Flutter's part, for the example and the tests, under Robolectric (the Android host): a host
 * activity with the plugin attached, and the Dart side of the map views' channels.
 */
public class FlutterHost {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final PlatformViewRegistry registry = new PlatformViewRegistry();
    public final ActivityController<FlutterActivity> activity = Robolectric.buildActivity(FlutterActivity.class).setup();

    private static HttpServer tileServer;

    public FlutterHost() throws IOException {
        if (tileServer == null) {
            // Google's tiles come from the tile server stand-in, through the proxy setting.
            tileServer = TileServer.startAsHttpProxy();
        }
        AmapPlugin plugin = new AmapPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, registry));
        plugin.onAttachedToActivity(new ActivityPluginBinding(activity.get()));
    }

    /** Creates map view id with its creation params, as Dart does, and listens to its events. */
    public AMapView create(int id, Object params, EventChannel.EventSink events) {
        AMapView view = (AMapView) registry.getFactory("net.seltezo.ocean/amap").create(activity.get(), id, params);
        EventChannel.StreamHandler stream = (EventChannel.StreamHandler) messenger.getMessageHandler("net.seltezo.ocean/amap.event_" + id);
        stream.onListen(null, events);
        idle();
        return view;
    }

    /** Calls a method on view id's channel; false when that channel is closed. */
    public boolean invoke(int id, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = (MethodChannel.MethodCallHandler) messenger.getMessageHandler("net.seltezo.ocean/amap.method_" + id);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
        idle();
        return true;
    }

    /** Grants the permissions the activity asked for last, as the user would on the dialog. */
    public String[] grant() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity.get()).getLastRequestedPermission();
        if (request == null) {
            return new String[0];
        }
        shadowOf(activity.get().getApplication()).grantPermissions(request.requestedPermissions);
        return request.requestedPermissions;
    }

    /** A fix from the device's GPS. */
    public void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) activity.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /** Runs what waits on the main thread: answers of the searches, location fixes. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
