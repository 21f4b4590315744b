// Stand-in for Flutter's PlatformViewFactory (stubs/, see README): creates a view when Dart asks
// for one, with the creation params already decoded.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
