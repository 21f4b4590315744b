/*
 * Embeds an AMap map inside a Flutter view and links it to Dart through a method channel and an
 * event channel whose names carry the view id. The constructor checks permissions, builds the map
 * from the layout, applies creation parameters and then sets up map settings, the location client,
 * the channels and a raster tile overlay, in that order. Dart drives the map through onMethodCall.
 * Results travel back as maps on the shared eventSink, each tagged with an "action" key. The tile
 * overlay keeps downloaded tiles as JPEG files under ALBUM_PATH and serves them from disk once
 * they exist.
 */
package net.seltezo.amap_plugin.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.seltezo.amap_plugin.R;
import net.seltezo.amap_plugin.util.MapImageCache;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapView implements PlatformView, DefaultLifecycleObserver, MethodChannel.MethodCallHandler {

    private final String TAG = "AMapView";
    /**
     * Base name only; initPlugin appends "_" and the view id to it, and the same goes for
     * eventName below.
     */
    private final String methodName = "net.seltezo.ocean/amap.method";
    private final String eventName = "net.seltezo.ocean/amap.event";
    private final String userLocationEventName = "startLocation";// 用户当前位置
    private final String centerLocationEventName = "center_location";// 地图中心点
    private final String clickEventName = "didSingleTappedAt";// 点击地图事件
    private final String longClickEventName = "didLongPressedAt";// 长按点击地图事件
    private final String selectMAAnnotationEventName = "didSelectMAAnnotationView";// 地图 annotation 被点击
    private final String deselectMAAnnotationEventName = "didDeselectMAAnnotationView";// 地图 annotation 被取消点击
    private final String movedMAAnnotationEventName = "didMovedMAAnnotationView";// 移动标注设置事件

    private TextureMapView mapView;
    private AMap aMap;
    UiSettings mUiSettings;
    private Activity activity;
    private View view;
    private LatLng userLatLng;
    private TileOverlay mtileOverlay;//瓦片图图层
    private Marker centerMarker;//地图中心点有标注

    private EventChannel eventChannel;
    private EventChannel.EventSink eventSink;
    private MethodChannel methodChannel;
    private DisplayMetrics dm;

    /**
     * Root of the tile cache on external storage; each zoom level gets a subfolder such as "L07/"
     * and each tile is a file named by its quadkey.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/map/Cache/";

    List<Marker> collectionMarkerList = new ArrayList<>();//采集点标注
    private boolean showLocation = true;//默认显示定位点

    //定义采集点图片
    BitmapDescriptor collectionPointImg;
    /**
     * Icons chosen by the "iconName" value in addCollectionPoints; they are decoded once in the
     * constructor and reused for every marker.
     */
    BitmapDescriptor weather;
    BitmapDescriptor tide;
    BitmapDescriptor ocean;
    BitmapDescriptor bio;

    /**
     * Created in initLocation and left stopped; it only starts when Dart sends "startLocation",
     * and dispose destroys it.
     */
    public AMapLocationClient mLocationClient;

    /**
     * The order matters: mapView.onCreate must run before getMap, and showLocation must be read
     * from the params before initMap, which uses it.
     */
    public AMapView(Activity activity, BinaryMessenger messenger, int id, Object creationParams) {
        this.activity = activity;
        this.dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        // The permission request is asynchronous, so construction carries on at once without
        // waiting for the user's answer.
        requestPermissions();

        this.view = LayoutInflater.from(activity).inflate(R.layout.amap_layout, null);// 加载amap_layout
        mapView = view.findViewById(R.id.amap_mapView);
        View amap_pin = view.findViewById(R.id.amap_pin);
        mapView.onCreate(null);
        aMap = mapView.getMap();// 初始化地图器
        Bitmap collectionPoint = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.collection_point);
        //采集点图片
        collectionPointImg = BitmapDescriptorFactory.fromBitmap(collectionPoint.copy(Bitmap.Config.ARGB_8888, true));

        Bitmap weather_point = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.weather);
        weather = BitmapDescriptorFactory.fromBitmap(weather_point);

        Bitmap tide_point = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.tide);
        tide = BitmapDescriptorFactory.fromBitmap(tide_point);

        Bitmap ocean_point = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ocean);
        ocean = BitmapDescriptorFactory.fromBitmap(ocean_point);

        Bitmap bio_point = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.bio);
        bio = BitmapDescriptorFactory.fromBitmap(bio_point);

        // 检测创建时参数
        if (creationParams instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) creationParams;
            Object center = params.get("center");
            // 地图中心点
            if (center != null) {
                // "lat" and "lng" must both be present as Double; a missing key unboxes null and
                // throws inside the constructor.
                Map<String, Object> _center = (Map<String, Object>) center;
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng((Double) _center.get("lat"), (Double) _center.get("lng"))));
                // 地图显示层级（10层）
                aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
            }

            Object showLocation = params.get("showLocation");
            // 是否显示定位点
            if (showLocation != null) {
                this.showLocation = (boolean) showLocation;
            }
            // 底部中心点
            Object showCenterPin = params.get("showCenterPin");
            if (showCenterPin != null) {
                // False hides the pin with INVISIBLE rather than GONE, so it still takes up its
                // place in the layout.
                amap_pin.setVisibility((boolean) showCenterPin ? View.VISIBLE : View.INVISIBLE);
            }
        }

        initMap(activity);// 初始化地图各种必要的信息
        initLocation(activity);//初始化定位
        initPlugin(messenger, id);// 初始化通道

        useOMCMap();
    }

    /**
     * 初始化地图各种必要的信息
     *
     * @param context 上下文的活动
     */
    private void initMap(Activity context) {
        // Rotation and tilt are switched off here, and no method call turns them back on;
        // setAllGesturesEnabled only affects zoom and scroll.
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(true);// 显示比例尺
        mUiSettings.setZoomControlsEnabled(false);// 隐藏缩放按钮
        mUiSettings.setRotateGesturesEnabled(false);// 禁止旋转手势操作
        mUiSettings.setTiltGesturesEnabled(false);// 禁止倾斜手势操作
        if (this.mtileOverlay != null) {
            mtileOverlay.remove();
        }

        aMap.showMapText(true);
        // 设置自定义定位蓝点
        if (showLocation) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
            myLocationStyle.showMyLocation(true);
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            aMap.setMyLocationEnabled(true);//设置为true表示初始化定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        }

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each time the camera settles, the new center goes to Dart with action
                // "mapCenter", once per finished pan or zoom.
                returnLocation(cameraPosition.target, "mapCenter");
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocation(Activity context) {
        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        // 初始化AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();

        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);//设置场景模式后最好调用一次stop，再调用start以保证场景模式生效

        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Both timeouts are in milliseconds, so each is 5 seconds.
        option.setGpsFirstTimeout(5000);
        option.setHttpTimeOut(5000);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(option);
        //设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // Each good fix replaces userLatLng, reports it as "startLocation", and
                        // then recenters the camera on it.
                        userLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        returnLocation(userLatLng, userLocationEventName);// 返回用户位置信息

                        aMap.animateCamera(CameraUpdateFactory.newLatLng(userLatLng));
                    } else {
                        Log.e(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                }

            }
        });
        mLocationClient.stopLocation();//先停止定位，防止没有获取到位置前手机位置发生变化
    }

    /**
     * 初始化通道
     *
     * @param messenger 信使（和dart代码通道通信的信使）
     * @param id        视图 id
     */
    private void initPlugin(BinaryMessenger messenger, int id) {
        // Channel names carry the view id, for example "net.seltezo.ocean/amap.method_3", so several
        // map views do not share one channel.
        methodChannel = new MethodChannel(messenger, methodName + "_" + id);
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(messenger, eventName + "_" + id);
        // Only one listener is held at a time: a new onListen replaces the sink, and onCancel
        // clears it so returnLocation and the search callbacks send nothing.
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });

        if (mtileOverlay != null) {
            mtileOverlay.remove();
        }
    }


    /**
     * Writes to ALBUM_PATH + postFix + fileName on a new thread, so the caller returns before the
     * file exists; IO errors are caught and printed inside the thread, and a null bitmap is
     * dropped with nothing written.
     */
    public void saveFile(final Bitmap bm, final String fileName, final String postFix) throws IOException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (bm == null) {
                        return;
                    }

                    File dirFile = new File(ALBUM_PATH + postFix);

                    if (!dirFile.exists()) {//如果文件夹不存在
                        // Creates every missing parent folder, so a first tile at a new zoom level
                        // still gets its "Lnn/" folder.
                        dirFile.mkdirs();//创建文件夹
                    }

                    File myCaptureFile = new File(ALBUM_PATH + postFix + fileName);
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                        // Tiles are stored as JPEG at quality 80, whatever format they were
                        // downloaded in.
                        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Adds an overlay of 256x256 tiles drawn beneath the base map. A tile that already has a cache
     * file is loaded from that file. Otherwise it is downloaded, saved in the background, and then
     * requested again by the SDK from the remote URL.
     */
    private void useOMCMap() {

        //定义Google的瓦片图
        UrlTileProvider googleProvider = new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                try {
                    if (!aMap.getCameraPosition().isAbroad) {//如果地图选择中国则不使用google的瓦片图作为底图
                        return null;
                    }

                    // Below zoom 6 the provider returns null, so no tile is drawn there and
                    // nothing is fetched or cached.
                    if (zoom < 6) {
                        return null;
                    }

                    // The folder name uses zoom + 1 padded to two digits; for example zoom 6 gives
                    // "L07/", and zoom 12 gives "L13/".
                    String postFixString = String.format("L%02d/", zoom + 1);
                    String quadKey = TileXYToQuadKey(x, y, zoom);
                    String bitmapCachePath = ALBUM_PATH + postFixString + quadKey;
                    if (MapImageCache.getInstance().isBitmapExit(bitmapCachePath)) {
                        return new URL("file://" + bitmapCachePath);
                    }
                    // 随机访问的地址
                    Random rand = new Random();
                    // nextInt(3) yields 0 to 2, so serverIndex is 1, 2 or 3, which spreads
                    // requests across three host names.
                    int serverIndex = rand.nextInt(3) + 1;
                    String googleUrl = String.format("http://mt%d.google.cn/vt/lyrs=r@207000000&hl=zh-CN&gl=CN&src=app&x=%d&s=&y=%d&z=%d&s=Galile", serverIndex, x, y, zoom);
                    // A non-200 reply gives a null stream; getImageBitmap then catches the read
                    // failure and returns null, and saveFile writes nothing for a null bitmap.
                    InputStream myInputStream = getImageStream(googleUrl);
                    Bitmap bitmap = getImageBitmap(myInputStream);
                    try {
                        saveFile(bitmap, quadKey, postFixString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (myInputStream != null) {
                            myInputStream.close();
                        }
                    }
                    // The remote URL is returned even after this download, because the cache file
                    // is written asynchronously and may not exist yet.
                    return new URL(googleUrl);

                } catch (Exception e) {
                    Log.e(TAG, "error: " + e.getMessage());
                    e.printStackTrace();
                    return null;
                }
            }
        };

        TileOverlayOptions omcOptions = new TileOverlayOptions().tileProvider(googleProvider);
        // Disk caching by the SDK is turned off, so the JPEG files under ALBUM_PATH are the only
        // persistent copy; the memory cache stays on, and zIndex -9999 keeps the overlay under
        // other layers.
        omcOptions.diskCacheEnabled(false).diskCacheDir("/storage/emulated/0/amap/OMCcache").diskCacheSize(1024 * 1000).memoryCacheEnabled(true).memCacheSize(1024 * 100).zIndex(-9999); //设置瓦片图缓存参数
        mtileOverlay = aMap.addTileOverlay(omcOptions);
    }

    /**
     * Coordinates are sent as strings built by concatenation, so latitude 31.2 arrives in Dart as
     * "31.2", not as a number.
     */
    private void returnLocation(LatLng latLng, String action) {
        if (eventSink == null) {
            return;
        }
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("action", action);// 动作名称
        returnData.put("lat", latLng.latitude + "");
        returnData.put("lng", latLng.longitude + "");
        eventSink.success(returnData);
    }

    /**
     * Same message as the two-argument form plus "pointId" and "name", which may be null.
     */
    private void returnLocation(LatLng latLng, String action, String pointId, String pointName) {
        if (eventSink == null) {
            return;
        }
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("action", action);// 动作名称
        returnData.put("lat", latLng.latitude + "");
        returnData.put("lng", latLng.longitude + "");
        returnData.put("pointId", pointId);
        returnData.put("name", pointName);
        eventSink.success(returnData);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {


        Object arguments = call.arguments;

        // A call with null arguments gets no reply, except "startLocation", which takes none. Only
        // "startLocation" and unknown methods call result.success.
        if (arguments == null && !call.method.equals("startLocation")) {
            return;
        }

        if (call.method.equals("startLocation")) {
            if (mLocationClient != null) {
                mLocationClient.startLocation();//开始定位
            }
            result.success(true);
        } else if (call.method.equals("moveAnnotation")) {
            if (arguments instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) arguments;
                // "lat" and "lng" must be present as double values; a missing key unboxes null and
                // throws before the camera moves.
                double lng = (double) params.get("lng");
                double lat = (double) params.get("lat");

                Object zoomObj = params.get("zoom");

                // "zoom" must arrive as an Integer, because casting an Object to int will not
                // unbox a Double; the final zoom is the absolute value passed to newLatLngZoom,
                // which the animation ends on.
                if (zoomObj != null) {
                    aMap.moveCamera(CameraUpdateFactory.zoomBy((int) zoomObj));

                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lat, lng),
                            (int) zoomObj
                    ));
                } else {
                    aMap.animateCamera(CameraUpdateFactory.newLatLng(
                            new LatLng(lat, lng)
                    ));
                }
            }

        } else if (call.method.equals("addCollectionPoints")) {
            //先清空采集点标注
            if (collectionMarkerList != null && collectionMarkerList.size() > 0) {
                for (Marker m : collectionMarkerList) {
                    m.remove();
                }
                collectionMarkerList.clear();//清空采集点标注
            }

            //添加新的采集点标注
            if (arguments instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) arguments;
                List<Map<String, Object>> collectionPointList = (List<Map<String, Object>>) params.get("collectionPoints");
                if (collectionPointList == null) {
                    return;
                }

                // Each point needs Double "lat" and "lng"; a missing one throws when the LatLng is
                // built, after earlier points have already been added.
                for (Map<String, Object> map : collectionPointList) {
                    Double lat = (Double) map.get("lat");
                    Double lng = (Double) map.get("lng");
                    //设置标注数据
                    Map<String, Object> tagMap = new HashMap<>();

                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(lat, lng));
                    //设置是否拖动
                    options.draggable(false);

                    // 自定义采集点图片
                    Object map_iconName = map.get("iconName");
                    if (map_iconName != null) {
                        // An iconName other than the four handled here sets no icon at all, and
                        // the default collectionPointImg is used only when iconName is absent.
                        switch (map_iconName.toString()) {
                            case "weather":
                                options.icon(weather);
                                break;
                            case "tide":
                                options.icon(tide);
                                break;
                            case "ocean":
                                options.icon(ocean);
                                break;
                            case "bio":
                                options.icon(bio);
                                break;
                        }
                    } else {//默认
                        options.icon(collectionPointImg);
                    }

                    // With a pointId, the point must also carry a "name", whose toString is
                    // called; it is tagged "collection" and unselected. Without a pointId it is
                    // tagged "select" and starts selected.
                    if (map.get("pointId") != null) {
                        tagMap.put("type", "collection");
                        tagMap.put("name", map.get("name").toString());
                        tagMap.put("pointId", map.get("pointId").toString());
                        tagMap.put("selected", false);
                    } else {
                        tagMap.put("type", "select");
                        tagMap.put("selected", true);
                    }

                    Marker collectionMarker = aMap.addMarker(options);
                    // The tag map travels with the marker, so marker event handlers can read its
                    // type, id and selection state.
                    collectionMarker.setObject(tagMap);
                    collectionMarkerList.add(collectionMarker);
                }
            }
        } else if (call.method.equals("getPOI")) {

            if (arguments instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) arguments;
                // "address" must be present; its toString is the keyword for a single page of up
                // to 10 results, searched nationwide because the city is empty.
                String address = params.get("address").toString();
                // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                PoiSearch.Query query = new PoiSearch.Query(address, "190000", "");
                query.setPageSize(10);// 设置每页最多返回多少条poiitem
                query.setPageNum(1);//设置查询页码

                //构造 PoiSearch 对象，并设置监听
                PoiSearch poiSearch = new PoiSearch(activity, query);
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int rCode) {
                        if (eventSink != null && result != null) {
                            Map<String, Object> returnData = new HashMap<>();
                            returnData.put("action", "getPOI");// 动作名称

                            ArrayList<Map<String, Object>> arr = new ArrayList<>();
                            ArrayList<PoiItem> pois = result.getPois();

                            for (PoiItem item : pois) {
                                LatLonPoint point = item.getLatLonPoint();
                                Map<String, Object> map = new HashMap<>();
                                map.put("lat", point.getLatitude());
                                map.put("lng", point.getLongitude());
                                map.put("provinceName", item.getProvinceName());
                                map.put("cityName", item.getCityName());
                                map.put("adName", item.getAdName());
                                map.put("title", item.getTitle());
                                map.put("snippet", item.getSnippet());
                                map.put("businessArea", item.getBusinessArea());

                                // logs
                                Log.e(TAG, "provinceName ---> " + item.getProvinceName());
                                Log.e(TAG, "cityName ---> " + item.getCityName());
                                Log.e(TAG, "adName ---> " + item.getAdName());
                                Log.e(TAG, "snippet ---> " + item.getSnippet());
                                Log.e(TAG, "businessArea ---> " + item.getBusinessArea());
                                Log.e(TAG, "title ---> " + item.getTitle());

                                arr.add(map);
                            }

                            returnData.put("pois", arr);
                            eventSink.success(returnData);
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem item, int rCode) {
                        Log.e("PoiSearchListener", item.toString());
                    }
                });// 设置数据返回的监听器
                poiSearch.searchPOIAsyn();// 开始搜索
            }
        } else if (call.method.equals("getAddressByLatLng")) {
            if (arguments instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) arguments;
                double lat = (double) params.get("lat");
                double lng = (double) params.get("lng");

                //创建地理编码类对象
                GeocodeSearch geocodeSearch = new GeocodeSearch(activity);
                //创建地理编码监听对象
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }

                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        // The result comes back only as a "ReGeocodeSearchDone" event on the sink,
                        // never through the method-call reply.
                        if (regeocodeResult == null) {
                            return;
                        }
                        Map<String, Object> returnData = new HashMap<>();
                        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                        returnData.put("province", address.getProvince());// 省
                        returnData.put("city", address.getCity());// 市
                        returnData.put("district", address.getDistrict());// 区（县）
                        returnData.put("township", address.getTownship());// 乡镇
                        returnData.put("neighborhood", address.getNeighborhood());//街道
                        returnData.put("building", address.getBuilding());// 楼号
                        returnData.put("formattedAddress", address.getFormatAddress());// 格式化后的地址
                        returnData.put("action", "ReGeocodeSearchDone");// 动作名称

                        if (eventSink != null) {
                            eventSink.success(returnData);
                        }

                        Log.e(TAG, regeocodeResult.toString());
                    }
                });

                //第一个参数表示点坐标，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);
                //异步查询
                geocodeSearch.getFromLocationAsyn(query);
            }
        } else if (call.method.equals("setAllGesturesEnabled")) {
            // The arguments must be a Map holding a boolean "enabled"; only zoom and scroll
            // gestures change.
            boolean enabled = (boolean) ((Map) arguments).get("enabled");
            mUiSettings.setZoomGesturesEnabled(enabled);
            mUiSettings.setScrollGesturesEnabled(enabled);
        } else if (call.method.equals("addMarker")) {
            // The arguments are a map from a marker key to its data; only the key "currentPoint"
            // gets the current-point icon, and every other key gets the recommend icon.
            Map<String, Map<String, Object>> markers = (Map<String, Map<String, Object>>) arguments;
            if (markers == null) {
                return;
            }

            // Both icons are decoded again on every call. These markers are not added to
            // collectionMarkerList, so addCollectionPoints does not remove them.
            Bitmap currentPoint = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.current_point);
            BitmapDescriptor currentPointImg = BitmapDescriptorFactory.fromBitmap(currentPoint.copy(Bitmap.Config.ARGB_8888, true));

            Bitmap recommendPoint = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.recommend_point);
            BitmapDescriptor recommendPointImg = BitmapDescriptorFactory.fromBitmap(recommendPoint.copy(Bitmap.Config.ARGB_8888, true));

            for (String k : markers.keySet()) {
                Map<String, Object> data = markers.get(k);
                Double _lat = (Double) data.get("lat");
                Double _lng = (Double) data.get("lng");
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(_lat, _lng));
                options.draggable(false);

                if ("currentPoint".equals(k)) {
                    options.icon(currentPointImg);
                } else {
                    options.icon(recommendPointImg);
                }
                aMap.addMarker(options);
            }
        } else if ("zoom".equals(call.method)) {
            Map<String, Object> params = (Map<String, Object>) call.arguments;
            Object large = params.get("large");
            // True zooms in one level and false zooms out one level; a missing "large" leaves the
            // camera unchanged.
            if (large != null) {
                if ((boolean) large) {
                    aMap.animateCamera(CameraUpdateFactory.zoomIn());
                } else {
                    aMap.animateCamera(CameraUpdateFactory.zoomOut());
                }
            }
        } else {
            result.success(true);
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void dispose() {
        // Tears down the map and the location client, then detaches both channel handlers so no
        // further Dart calls or listeners reach this instance.
        mapView.onDestroy();
        mLocationClient.onDestroy();
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Forwards the lifecycle to the map view, which needs onResume and onPause to keep its
        // rendering in step with the host.
        mapView.onResume();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {
        mapView.onPause();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        mapView.onDestroy();
    }

    /**
     * Copies only top-level keys in the order the iterator gives them; nested values stay as
     * JSONObject or JSONArray.
     */
    private LinkedHashMap<String, Object> JsonObj2Map(JSONObject json) throws JSONException {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        Iterator<?> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            Object value = json.get(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Deletes everything under root depth-first, then each emptied folder; root itself is kept,
     * and any delete exception is ignored.
     */
    static void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        // For a plain file listFiles returns null, so this recursive call does
                        // nothing before the delete.
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    // 将地图的x,y,和z转成Microsoft的QuadKey
    private String TileXYToQuadKey(int tileX, int tileY, int levelOfDetail) {
        StringBuilder quadKey = new StringBuilder();
        for (int i = levelOfDetail; i > 0; i--) {
            char digit = '0';
            int mask = 1 << (i - 1);
            if ((tileX & mask) != 0) {
                digit++;
            }
            if ((tileY & mask) != 0) {
                digit++;
                digit++;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }

    public Bitmap getImageBitmap(InputStream inputStream) {
        // 定义存储图片的比特流
        byte[] data = null;
        try {
            // 定义读取文件大小的字节流
            byte[] buff = new byte[4 * 1024];
            while (true) {
                // A null stream or a read error lands in the catch, leaving whatever bytes were
                // read so far to be decoded.
                int rd = inputStream.read(buff);
                if (rd == -1) {
                    break;
                }
                // 将读取的内容写入data
                byte[] newData = new byte[(data == null ? 0 : data.length) + rd];
                if (data != null) {
                    System.arraycopy(data, 0, newData, 0, data.length);
                    System.arraycopy(buff, 0, newData, data.length, rd);
                } else {
                    System.arraycopy(buff, 0, newData, 0, rd);
                }
                data = newData;
            }
        } catch (Exception e) {
            Log.e(TAG, "getImageBitmap error:" + e.getMessage());
        }

        // 定义bitmap为为null
        Bitmap bitmap = null;
        // 当图片不为null的时候
        if (data != null)
            // 初始化图片
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // 返回图片
        return bitmap;
    }

    /**
     * 得到InputStreams
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        //获取数据源
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel; with density 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dpValue * dm.density + 0.5f);
    }

    /**
     * 动态权限申请
     **/
    private void requestPermissions() {
        // 所需要申请的权限数组
        List<String> permissionsList = new ArrayList<>();
        //判断哪些权限未授予
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        //申请权限
        if (!permissionsList.isEmpty()) {  //有权限未申请
            String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }

    }
}
