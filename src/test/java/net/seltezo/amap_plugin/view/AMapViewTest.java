/*
 * Each test builds a new FlutterHost, creates map view 1 through the plugin's factory and drives
 * it as Dart would, calling methods on its channel and collecting replies and events. Results are
 * read back from the map's state, its "AMap" log lines and the view's own fields. The call helper
 * always targets view 1, so every test that calls a method creates view 1 first.
 */
package net.seltezo.amap_plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.seltezo.amap_plugin.FlutterHost;
import net.seltezo.amap_plugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The map view's jobs, through the plugin as the host starts it and the Dart side calls it. */
@RunWith(RobolectricTestRunner.class)
public class AMapViewTest {
    /**
     * Events from every view created in the test, oldest first; several tests read the last one or
     * two.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private FlutterHost host;
    private AMapView view;
    private AMap map;

    @Before
    public void setUp() throws Exception {
        host = new FlutterHost();
    }

    /**
     * Also picks up the map inside the view, so later asserts can read its camera, markers and
     * settings.
     */
    private void create(int id, Map<String, Object> params) {
        view = host.create(id, params, event -> events.add((Map<String, Object>) event));
        map = ((TextureMapView) view.getView().findViewById(R.id.amap_mapView)).getMap();
    }

    /**
     * Collects what the result callback receives; an empty list means the handler sent no reply.
     */
    private List<Object> call(String method, Object arguments) {
        List<Object> replies = new ArrayList<>();
        host.invoke(1, method, arguments, replies::add);
        return replies;
    }

    /**
     * A mutable HashMap, so tests can add keys such as zoom or iconName.
     */
    private static Map<String, Object> latLng(double lat, double lng) {
        Map<String, Object> point = new HashMap<>();
        point.put("lat", lat);
        point.put("lng", lng);
        return point;
    }

    private void assertCamera(double lat, double lng, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(lat, camera.target.latitude, 1e-9);
        assertEquals(lng, camera.target.longitude, 1e-9);
        // Zoom is compared with no tolerance, while coordinates allow 1e-9.
        assertEquals(zoom, camera.zoom, 0);
    }

    private static List<String> mapLog() {
        // Reads only lines under the map's tag; tests call ShadowLog.clear first to drop earlier
        // lines.
        return ShadowLog.getLogsForTag("AMap").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void creationParamsAreAppliedAndMissingPermissionsAsked() {
        create(1, Map.of("center", latLng(24.45, 118.07), "showLocation", false, "showCenterPin", false));
        // The center param moves the camera, and zoom stays at the map's starting 10.
        assertCamera(24.45, 118.07, 10);
        assertEquals(View.INVISIBLE, view.getView().findViewById(R.id.amap_pin).getVisibility());
        assertFalse(map.isMyLocationEnabled());
        List<String> asked = Arrays.asList(shadowOf(host.activity.get()).getLastRequestedPermission().requestedPermissions);
        // Nothing is granted yet, so creation asks for fine and coarse location and external
        // storage.
        assertTrue(asked.containsAll(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        create(2, Map.of("showCenterPin", true));
        // With no center the map keeps its starting camera, and with showLocation absent the
        // my-location dot is on.
        assertCamera(39.924, 116.398, 10);
        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.amap_pin).getVisibility());
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void unknownMethodRepliesTrueAndNullArgumentsGetNoReply() {
        create(1, Map.of());
        assertEquals(List.of(true), call("noSuchMethod", Map.of()));
        assertEquals(List.of(), call("noSuchMethod", null));
    }

    @Test
    public void hostLifecycleReachesTheMapAndDisposeClosesBothChannelsAndStopsLocating() {
        create(1, Map.of());
        host.grant();
        call("startLocation", Map.of());
        // Clears the log so only the lifecycle lines that follow are compared.
        ShadowLog.clear();
        host.activity.pause().resume();
        view.dispose();
        // A fix after dispose must produce no event, so locating has stopped and the event channel
        // is closed.
        host.fix(36.05, 120.34);
        assertTrue(events.isEmpty());
        assertEquals(List.of("map view paused", "map view resumed", "map view destroyed"), mapLog());
        assertNull(host.messenger.getMessageHandler("net.seltezo.ocean/amap.method_1"));
        assertNull(host.messenger.getMessageHandler("net.seltezo.ocean/amap.event_1"));
        // Destroying the activity after the view was disposed must still leave a destroy line as
        // the last map line.
        host.activity.pause().stop().destroy();
        assertEquals("map view destroyed", mapLog().get(mapLog().size() - 1));
    }

    @Test
    public void moveAnnotationMovesTheCameraAndEachMoveSendsTheCenter() {
        create(1, Map.of());
        // Without a zoom key the camera keeps zoom 10; the mapCenter event carries lat and lng as
        // strings, not numbers.
        call("moveAnnotation", latLng(36.06, 120.32));
        assertCamera(36.06, 120.32, 10);
        assertEquals(Map.of("action", "mapCenter", "lat", "36.06", "lng", "120.32"), events.get(events.size() - 1));

        Map<String, Object> withZoom = latLng(24.45, 118.07);
        withZoom.put("zoom", 12);
        call("moveAnnotation", withZoom);
        assertCamera(24.45, 118.07, 12);
        assertEquals(Map.of("action", "mapCenter", "lat", "24.45", "lng", "118.07"), events.get(events.size() - 1));
    }

    @Test
    public void zoomLargeZoomsInOrOutAndMissingLargeDoesNothing() {
        create(1, Map.of());
        // large true zooms in one level, from 10 to 11; false zooms out, from 11 back to 10.
        call("zoom", Map.of("large", true));
        assertEquals(11, map.getCameraPosition().zoom, 0);
        call("zoom", Map.of("large", false));
        assertEquals(10, map.getCameraPosition().zoom, 0);
        int sent = events.size();
        call("zoom", Map.of());
        assertEquals(10, map.getCameraPosition().zoom, 0);
        // No event either: without large the call changes nothing.
        assertEquals(sent, events.size());
    }

    @Test
    public void addCollectionPointsReplacesTheEarlierOnesWithIconsAndTags() {
        create(1, Map.of());
        Map<String, Object> tide = latLng(24.45, 118.07);
        // A point with an iconName, an id and a name becomes a collection marker, and pointId 7
        // comes back as the string "7".
        tide.putAll(Map.of("iconName", "tide", "pointId", 7, "name", "gauge"));
        call("addCollectionPoints", Map.of("collectionPoints", List.of(tide, latLng(24.44, 118.06))));
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertSame(view.tide, markers.get(0).getOptions().getIcon());
        assertEquals(Map.of("type", "collection", "name", "gauge", "pointId", "7", "selected", false), markers.get(0).getObject());
        assertSame(view.collectionPointImg, markers.get(1).getOptions().getIcon());
        // A point with none of those keys gets the default collection icon and a select tag with
        // selected true.
        assertEquals(Map.of("type", "select", "selected", true), markers.get(1).getObject());

        Map<String, Object> weather = latLng(24.46, 118.08);
        weather.put("iconName", "weather");
        // A second call removes the first two markers before adding, leaving only the weather
        // point.
        call("addCollectionPoints", Map.of("collectionPoints", List.of(weather)));
        markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertSame(view.weather, markers.get(0).getOptions().getIcon());
        assertEquals(24.46, markers.get(0).getOptions().getPosition().latitude, 0);
    }

    @Test
    public void addMarkerGivesCurrentPointItsOwnIconAndOthersTheRecommendIcon() {
        create(1, Map.of());
        call("addMarker", Map.of("currentPoint", latLng(24.45, 118.07), "harbour", latLng(24.44, 118.06)));
        for (Marker marker : map.getMapScreenMarkers()) {
            // Markers are told apart by latitude: 24.45 is the currentPoint entry and 24.44 the
            // harbour entry.
            boolean current = marker.getOptions().getPosition().latitude == 24.45;
            // the centre colour of mipmap current_point (red) or recommend_point (purple)
            assertEquals(current ? 0xFFE53935 : 0xFF9C27B0, marker.getOptions().getIcon().getBitmap().getPixel(16, 16));
        }
        assertEquals(2, map.getMapScreenMarkers().size());
    }

    @Test
    public void setAllGesturesEnabledTogglesZoomAndScroll() {
        create(1, Map.of());
        call("setAllGesturesEnabled", Map.of("enabled", false));
        // Zoom and scroll gestures both follow the one enabled flag.
        assertFalse(map.getUiSettings().isZoomGesturesEnabled() || map.getUiSettings().isScrollGesturesEnabled());
        call("setAllGesturesEnabled", Map.of("enabled", true));
        assertTrue(map.getUiSettings().isZoomGesturesEnabled() && map.getUiSettings().isScrollGesturesEnabled());
    }

    @Test
    public void googleTileAbroadIsDownloadedAndSavedThenServedFromTheCache() throws Exception {
        create(1, Map.of());
        Map<String, Object> tokyo = latLng(35.6812, 139.7671);
        tokyo.put("zoom", 8);
        ShadowLog.clear();
        // At zoom 8 Tokyo lies in tile x = floor((139.7671 + 180) / 360 × 256) = 227 and, by the
        // Mercator formula, y = 100; the URL must name that tile.
        call("moveAnnotation", tokyo);
        List<String> loaded = mapLog().stream().filter(line -> line.startsWith("tile loaded")).collect(Collectors.toList());
        assertEquals(1, loaded.size());
        // Exactly one tile is loaded, from one of the three Google hosts, and the request is
        // answered by the tile server FlutterHost starts as an HTTP proxy.
        assertTrue(loaded.get(0).matches("tile loaded http://mt[123]\\.google\\.cn/vt/.*&x=227&s=&y=100&z=8&.*"));

        // saved on its own thread, under a cache folder that did not exist yet
        File saved = new File(ReflectionHelpers.getStaticField(AMapView.class, "ALBUM_PATH") + "L09/13300211");
        // Polls up to 50 times at 100 ms, five seconds in all, because the file is written off the
        // calling thread.
        for (int i = 0; i < 50 && !saved.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(saved.exists());

        ShadowLog.clear();
        // The same target without a zoom keeps zoom 8, so the same tile is asked for again.
        call("moveAnnotation", latLng(35.6812, 139.7671));
        List<String> urls = mapLog().stream().filter(line -> line.startsWith("tile")).map(line -> line.split(" ")[2]).distinct().collect(Collectors.toList());
        // The third word of each tile line is its URL; the only one left is the saved file, so no
        // second download happens.
        assertEquals(List.of("file:" + saved.getPath()), urls);
    }

    @Test
    public void noGoogleTileInChinaOrBelowZoom6() {
        create(1, Map.of());
        Map<String, Object> qingdao = latLng(36.06, 120.32);
        qingdao.put("zoom", 8);
        Map<String, Object> tokyo = latLng(35.6812, 139.7671);
        tokyo.put("zoom", 5);
        ShadowLog.clear();
        // Qingdao at zoom 8 is tile 213/100/8, inside China, so no Google tile is fetched.
        call("moveAnnotation", qingdao);
        // Tokyo at zoom 5 gives x = floor(0.888 × 32) = 28 and y = 12, and is refused only because
        // the zoom is below 6.
        call("moveAnnotation", tokyo);
        assertTrue(mapLog().containsAll(List.of("no tile at 213/100/8", "no tile at 28/12/5")));
        assertTrue(mapLog().stream().noneMatch(line -> line.startsWith("tile loaded")));
    }

    @Test
    public void startLocationRepliesTrueAndEachFixSendsThePositionAndPansThere() {
        create(1, Map.of());
        host.grant();
        // Null arguments still get a reply here, unlike the unknown method's case.
        assertEquals(List.of(true), call("startLocation", null));
        host.fix(36.05, 120.34);
        // Each fix sends startLocation with the position, then the pan it causes sends mapCenter,
        // so the last two events come in that order.
        assertEquals(Map.of("action", "startLocation", "lat", "36.05", "lng", "120.34"), events.get(events.size() - 2));
        assertEquals(Map.of("action", "mapCenter", "lat", "36.05", "lng", "120.34"), events.get(events.size() - 1));
        assertCamera(36.05, 120.34, 10);
    }

    @Test
    public void startLocationWithoutPermissionLogsTheFailureAndSendsNothing() {
        create(1, Map.of());
        assertEquals(List.of(true), call("startLocation", Map.of()));
        host.fix(36.05, 120.34);
        assertTrue(events.isEmpty());
        // The location client reports error 12 when permission is missing; the view logs it under
        // tag AMapView instead of sending an event.
        assertTrue(ShadowLog.getLogsForTag("AMapView").stream().anyMatch(log -> log.msg.startsWith("location Error, ErrCode:12")));
    }

    @Test
    public void getPoiSendsTheMatchingPlacesOrAnEmptyList() {
        create(1, Map.of());
        // Creating with empty params sends no event, so the answer is events.get(0).
        call("getPOI", Map.of("address", "栈桥"));
        assertEquals(Map.of("action", "getPOI", "pois", List.of(Map.of("lat", 36.0598, "lng", 120.32, "provinceName", "山东省",
                "cityName", "青岛市", "adName", "市南区", "title", "栈桥", "snippet", "山东省青岛市市南区太平路12号", "businessArea", "中山路"))), events.get(0));
        call("getPOI", Map.of("address", "Atlantis"));
        // An unknown place still sends a getPOI event, with an empty list.
        assertEquals(Map.of("action", "getPOI", "pois", List.of()), events.get(1));
    }

    @Test
    public void getAddressByLatLngSendsTheNearbyAddressOrEmptyFields() {
        create(1, Map.of());
        call("getAddressByLatLng", latLng(36.0600, 120.3202));
        assertEquals(Map.of("action", "ReGeocodeSearchDone", "province", "山东省", "city", "青岛市", "district", "市南区", "township", "中山路街道",
                "neighborhood", "太平路", "building", "栈桥回澜阁", "formattedAddress", "山东省青岛市市南区太平路12号"), events.get(0));
        // At 0, 0 nothing is found, yet every field is still sent, as an empty string.
        call("getAddressByLatLng", latLng(0.0, 0.0));
        assertEquals(Map.of("action", "ReGeocodeSearchDone", "province", "", "city", "", "district", "", "township", "",
                "neighborhood", "", "building", "", "formattedAddress", ""), events.get(1));
    }
}
