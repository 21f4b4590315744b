// Stand-in for the Flutter engine's messenger (stubs/, see README). It dispatches in process: each
// channel registers its handler under its name, and the Dart side (the example, a test) looks the
// handler up by that name to call methods or listen to events. No codec: values pass as they are.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    /** A null handler closes the channel. */
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The Dart side's way in: the handler registered under that channel name, or null. */
    public Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }
}
