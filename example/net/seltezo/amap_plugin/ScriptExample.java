/*
 * Reads the script named by the script system property line by line, skips blank lines and lines
 * starting with #, and echoes each step. It then either drives the FlutterHost (create, grant,
 * fix, the lifecycle steps, dispose) or sends the first word as a method call on view 0's channel.
 * Replies, events and errors are all printed, so the output is the whole trace; the view from the
 * last create is kept for dispose.
 */
package net.seltezo.amap_plugin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.seltezo.amap_plugin.view.AMapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: plays the Dart side of one map view from a script (-Dscript=FILE, a line a step; see
 * README) and prints every reply and every event. The map stand-ins print what they would draw.
 * Not a test: it runs only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptExample {
    private static final int VIEW_ID = 0;

    @Test
    public void run() throws Exception {
        // Sends Android Log output to standard output next to the replies, including the map's
        // lines logged under tag "AMap".
        ShadowLog.stream = System.out;
        FlutterHost host = new FlutterHost();
        AMapView view = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits into at most two parts, the step word and the rest as one JSON value:
            // `moveAnnotation {"lat":24.45,"lng":118.07}` gives step moveAnnotation and a Map of
            // both numbers, while a bare word gives null arguments.
            String[] words = line.split("\\s+", 2);
            String step = words[0];
            Object arguments = words.length > 1 ? decode(new JSONTokener(words[1]).nextValue()) : null;
            try {
                switch (step) {
                    case "create":
                        view = host.create(VIEW_ID, arguments, event -> System.out.println("event: " + event));
                        break;
                    case "grant":
                        System.out.println("granted: " + Arrays.toString(host.grant()));
                        break;
                    case "fix":
                        // fix expects a JSON array [lat, lng]; any Number works, since each is
                        // read through doubleValue.
                        List<?> latLng = (List<?>) arguments;
                        host.fix(((Number) latLng.get(0)).doubleValue(), ((Number) latLng.get(1)).doubleValue());
                        break;
                    case "pause":
                        host.activity.pause();
                        break;
                    case "resume":
                        host.activity.resume();
                        break;
                    case "destroy":
                        // Goes through pause and stop before destroy, so lifecycle observers see
                        // each state in order.
                        host.activity.pause().stop().destroy();
                        break;
                    case "dispose":
                        // Before any create, view is null and this throws NullPointerException,
                        // which the catch below prints.
                        view.dispose();
                        break;
                    default:
                        // Any other word is a method name for view 0; after dispose its handler is
                        // gone and invoke returns false.
                        if (!host.invoke(VIEW_ID, step, arguments, reply -> System.out.println("reply " + step + ": " + reply))) {
                            System.out.println("channel closed");
                        }
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** JSON as Flutter's codec delivers it: objects as Map, arrays as List, numbers as they are. */
    private static Object decode(Object json) throws JSONException {
        // Recursive, so nested objects and arrays become nested Maps and Lists; LinkedHashMap
        // keeps the key order.
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.get(i)));
            }
            return list;
        }
        // A JSON null, also inside an object or array, becomes Java null; strings, booleans and
        // numbers pass through as parsed.
        return json == JSONObject.NULL ? null : json;
    }
}
