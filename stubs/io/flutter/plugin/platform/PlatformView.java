// Stand-in for Flutter's PlatformView (stubs/, see README).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
