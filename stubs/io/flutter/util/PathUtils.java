// Stand-in for Flutter's PathUtils (stubs/, see README): the app's data folder.
package io.flutter.util;

import android.content.Context;

public final class PathUtils {
    public static String getDataDirectory(Context applicationContext) {
        return applicationContext.getDataDir().getPath();
    }
}
