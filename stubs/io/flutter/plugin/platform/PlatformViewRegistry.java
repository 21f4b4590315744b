// Stand-in for the Flutter engine's platform view registry (stubs/, see README): keeps each
// factory under its view type; the Dart side looks it up to create a view.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
