/*
 * Keeps the device's latest location, compass heading and reverse-geocoded address and nearby
 * places in static fields, which callers read back through the static getters. startLocation asks
 * for coarse-location permission. Once it is granted, a runnable posted to the Qt activity's UI
 * thread builds the location client and orientation sensor listener on first use and starts the
 * client. MyLocationListenner filters each fix before writing mLatitude, mLongitude and mRadius,
 * and MyOrientationListener writes mHead. getPoiByLoctiong throttles reverse-geocode requests and
 * fills mAddrStr and mPoi, and MapCallLocation is told after each update. setNeedAddress only
 * takes effect if it is called before the client is built.
 */
package fm.fmmapview;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.telnotor.miniErp.PermissionsActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qtproject.qt5.android.QtNative;

public class MapLocation
{
    /**
     * Stays 0 until a fix passes the filters in MyLocationListenner, and getPoiByLoctiong ignores
     * the pair (0, 0), so these defaults read as "no fix yet".
     */
    public static double mLatitude = 0;
    public static double mLongitude = 0;
    public static float mHead = 0f;
    public static float mRadius = 0f;
    public static String mAddrStr = null;
    public static String mPoi = null;

    /**
     * Null until the first successful start; stopLocation leaves the instance in place, but the
     * next start replaces it.
     */
    public static LocationClient mLocClient = null;
    /**
     * Doubles as the "already built" flag: while it is non-null a start only restarts the existing
     * client, and stopLocation nulls it to force a full rebuild.
     */
    public static MyLocationListenner myListener;

    public static MyOrientationListener myOrientationListener;
    public static SensorManager sensorManager;
    public static Sensor sensor;
    /**
     * Read only when the client options are built, so changing it affects the next rebuild and not
     * a running client.
     */
    public static boolean needAddress = false;

    /**
     * Posts the action to the activity's UI thread instead of running it, so the caller returns
     * before the work happens. The result is true only if an activity existed; with no activity
     * the action is silently dropped. Holding the Qt mutex keeps the null check and the post
     * consistent with the activity being swapped.
     */
    private static boolean runAction(Runnable action) {
        synchronized (QtNative.m_mainActivityMutex) {
            if (QtNative.activity() != null)
                QtNative.activity().runOnUiThread(action);
            return QtNative.activity() != null;
        }
    }

    public static void setNeedAddress(boolean bNeedAddress){
        System.out.println( "setNeedAddress:" + bNeedAddress);
        needAddress = bNeedAddress;
    }

    /**
     * Location starts only on the permission-success callback; on failure nothing runs, so no
     * fixes or errors ever arrive.
     */
    public static void startLocation()
    {
        PermissionsActivity perActivity = PermissionsActivity.getInstance();
        String [] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        perActivity.requestPermission(permissions, 1234, new PermissionsActivity.onRequestCallback() {
            @Override
            public void onPermissionSuccess(int i, Object... objects) {
                onAuthStartLocation();
            }

            @Override
            public void onPermissionFailed(int i, Object... objects) {
            }
        });
    }

    private static void onAuthStartLocation() {
        try {
            MapLocation.runAction(new Runnable() {
                @Override
                public void run() {
                    // Builds the listener, client, options and sensor registration together, so a
                    // repeat start while running reuses them and skips re-registering listeners.
                    if (myListener == null) {
                        System.out.println("New");
                        myListener = new MyLocationListenner();
                        mLocClient = new LocationClient(module.getContext());
                        mLocClient.registerLocationListener(myListener); // 注册监听函数
                        LocationClientOption option = new LocationClientOption();
                        option.setOpenGps(true); // 打开gps
                        option.disableCache(true);
                        System.out.println("needAddress:" + needAddress);
                        option.setIsNeedAddress(needAddress);
                        option.setCoorType("bd09ll"); // 设置坐标类型
                        // Requests a new fix every 1000 ms, so onReceiveLocation fires about once
                        // a second while the client runs.
                        option.setScanSpan(1000);
                        mLocClient.setLocOption(option);
                        myOrientationListener = new MyOrientationListener();

                        // If the sensor service is unavailable, no heading updates are registered
                        // and mHead keeps its last value.
                        sensorManager = (SensorManager) module.getContext().getSystemService(Context.SENSOR_SERVICE);
                        if (sensorManager != null) {
                            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);  //方向传感器
                            sensorManager.registerListener( myOrientationListener,  sensor,  SensorManager.SENSOR_DELAY_UI);
                        }
                    }
                    // Runs on every start, both after a fresh build and when the client already
                    // exists.
                    mLocClient.start();
                }
            });
        }catch(Exception e){
            System.out.println( "java 异常" +e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Must follow a start: the client is stopped and unhooked, the orientation listener is
     * unregistered, and myListener is cleared so the next start builds a new client with the
     * current needAddress.
     */
    public static void stopLocation()
    {
        try{
            mLocClient.stop() ;
            mLocClient.unRegisterLocationListener(myListener);
            if (sensorManager != null) sensorManager.unregisterListener(myOrientationListener);
            myListener = null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static double latitude()
    {
        return mLatitude;
    }

    public static double longitude()
    {
        return mLongitude;
    }

    public static float head()
    {
        return mHead;
    }

    public static float radius()
    {
        return mRadius;
    }

    public static String addrStr()
    {
        return mAddrStr;
    }

    public static String poi()
    {
        return mPoi;
    }

    /**
     * Time of the last accepted reverse-geocode request, in milliseconds; shared only by
     * getPoiByLoctiong under its class lock.
     */
    private static  long lastTime = 0;

    /**
     * Synchronized so the throttle check and the lastTime update cannot interleave between
     * threads. lastTime moves only on accepted calls: with calls at 1000, 1300 and 1600 ms, the
     * 1300 call is dropped (300 < 500) and the 1600 call is accepted (600 ≥ 500).
     */
    public static synchronized void getPoiByLoctiong(final double latitude, final double longitude){
        long cur = System.currentTimeMillis();
        // ignore requests arriving less than 500 ms after the previous one
        if(cur - lastTime < 500){
            return;
        }
        lastTime = System.currentTimeMillis();
        try {
            // The (0, 0) check runs inside the posted action, after lastTime was already updated,
            // so an empty position still uses up the 500 ms window.
            MapLocation.runAction(new Runnable() {
                @Override
                public void run() {
                    System.out.println("onGetReverset:" + latitude + "---" + longitude );
                    if (latitude == 0 && longitude == 0){
                        return;
                    }
                    LatLng latLng = new LatLng(latitude, longitude);
                    // A new geocoder is made for each request. Its listener is attached before
                    // reverseGeoCode so the asynchronous result has a receiver.
                    final GeoCoder geoCoder = GeoCoder.newInstance();
                    ReverseGeoCodeOption codeOption = new ReverseGeoCodeOption();
                    codeOption.location(latLng);
                    geoCoder.setOnGetGeoCodeResultListener( new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            System.out.println("mmmmmmmmmmmm:" + result.error + "---" + result);
                            // Each recognised error is reported with code 1 and a readable
                            // message. Error codes not listed here return without any callback,
                            // and mAddrStr and mPoi keep their earlier values.
                            if (result == null ||  result.error != SearchResult.ERRORNO.NO_ERROR) {
                                if(result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD)
                                {
                                    MapCallLocation.loctionCallBack(1,"检索词有岐义");
                                }
                                else if(result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)
                                {
                                    MapCallLocation.loctionCallBack(1,"检索地址有岐义");
                                }
                                else if(result.error == SearchResult.ERRORNO.INDOOR_ROUTE_NO_IN_BUILDING)
                                {
                                    MapCallLocation.loctionCallBack(1,"室内路线规划起点、终点不在支持室内路径规划的位置");
                                }
                                else if(result.error == SearchResult.ERRORNO.INDOOR_ROUTE_NO_IN_SAME_BUILDING)
                                {
                                    MapCallLocation.loctionCallBack(1,"室内路线规划起终点不在同一个室内");
                                }
                                else if(result.error == SearchResult.ERRORNO.KEY_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"key有误");
                                }
                                else if(result.error == SearchResult.ERRORNO.MASS_TRANSIT_NO_POI_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"跨城公共交通没有匹配的POI");
                                }
                                else if(result.error == SearchResult.ERRORNO.MASS_TRANSIT_OPTION_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"跨城公共交通错误码：参数无效" );
                                }
                                else if(result.error == SearchResult.ERRORNO.MASS_TRANSIT_SERVER_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"跨城公共交通服务器内部错误" );
                                }
                                else if(result.error == SearchResult.ERRORNO.NETWORK_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"网络错误");
                                }
                                else if(result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT)
                                {
                                    MapCallLocation.loctionCallBack(1,"网络超时");
                                }
                                else if(result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS)
                                {
                                    MapCallLocation.loctionCallBack(1,"该城市不支持公交搜索");
                                }
                                else if(result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY)
                                {
                                    MapCallLocation.loctionCallBack(1,"不支持跨城市公交");
                                }
                                else if(result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED)
                                {
                                    MapCallLocation.loctionCallBack(1,"授权未完成");
                                }
                                else if(result.error == SearchResult.ERRORNO.POIINDOOR_BID_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"poi室内检索bid错误" );
                                }
                                else if(result.error == SearchResult.ERRORNO.REQUEST_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"请求错误");
                                }
                                else if(result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)
                                {
                                    MapCallLocation.loctionCallBack(1,"没有找到检索结果");
                                }
                                else if(result.error == SearchResult.ERRORNO.SEARCH_OPTION_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"参数错误");
                                }
                                else if(result.error == SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR)
                                {
                                    MapCallLocation.loctionCallBack(1,"网络或百度服务器内部错误");
                                }
                                else if(result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR)
                                {
                                    MapCallLocation.loctionCallBack(1,"起终点太近");
                                }
                                return;
                            }else{
                                // The semantic description and the address are joined with "!!!"
                                // as the separator. An empty address leaves the previous mAddrStr,
                                // yet mapCallBack(0) below still fires.
                                if (result.getAddress().length() != 0) {
                                    mAddrStr = result.getSematicDescription()+"!!!"+result.getAddress();
                                }
                                System.out.println("onGetReverseGeoCodeResult:" + result.getAddress() );
                                MapCallLocation.mapCallBack(0);
                                List<PoiInfo> poiList = result.getPoiList();
                                try {
                                    JSONArray postArr = new JSONArray();
                                    // mPoi is replaced and mapCallBack(1) fires only when the
                                    // result has at least one place; an empty or null list leaves
                                    // the old mPoi with no signal.
                                    if(poiList != null && poiList.size() > 0){
                                        for (PoiInfo info : poiList){
                                            System.out.println(info.uid);
                                            System.out.println(info.name);
                                            JSONObject postObj = new JSONObject();
                                            postObj.put("name", info.name);
                                            postObj.put("uid", info.uid);
                                            postObj.put("address", info.address);
                                            postObj.put("city", info.city);
                                            postObj.put("phone", info.phoneNum);
                                            postObj.put("postcode", info.postCode);
                                            postObj.put("epoitype", info.type);
                                            postObj.put("latitude", info.location.latitude);
                                            postObj.put("longitude", info.location.longitude);
                                            // Keeps only places whose latitude and longitude both
                                            // exceed 1 in magnitude, e.g. (39.9, 116.4) is kept
                                            // and (0.5, 116.4) is dropped. If all are dropped,
                                            // mPoi becomes "[]" and mapCallBack(1) still fires.
                                            if (Math.abs(info.location.latitude) > 1 && Math.abs(info.location.longitude) > 1){
                                                postArr.put(postObj);
                                            }
                                        }
                                        // Each element is an object with the keys name, uid,
                                        // address, city, phone, postcode, epoitype, latitude and
                                        // longitude.
                                        mPoi = postArr.toString();
                                        MapCallLocation.mapCallBack(1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    geoCoder.reverseGeoCode(codeOption);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives periodic fixes from the location client. Good fixes update the shared coordinates,
     * and the other location types are turned into user messages with code 0.
     */
    public static class MyLocationListenner implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            try{
                // && binds tighter than ||, so the fix is skipped when it is null, or when it is
                // of type 61 or 161 but either coordinate is under 1 in magnitude, e.g. type 61 at
                // (0.3, 116.4).
                if (location == null || (location.getLocType() == 61 || location.getLocType() == 161) && (Math.abs(location.getLatitude()) < 1 || Math.abs(location.getLongitude()) < 1)){
                    return;
                }
                // 61: GPS fix, 161: network fix
                if (location.getLocType() == 61 || location.getLocType() == 161){
                    System.out.println("getLatitude:" + location.getLatitude());
                    System.out.println("getLongitude:" + location.getLongitude());

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    ParsePosition pos = new ParsePosition(0);
                    // An unparseable time string makes strtodate null; the getTime call below then
                    // throws, and the outer catch drops the fix without updating anything.
                    Date strtodate = formatter.parse(location.getTime(), pos);

                    // Compares whole seconds, so a fix stamped 12:00:00 checked at 12:00:31
                    // differs by 31 and is rejected, while one checked at 12:00:29 passes.
                    Date curTime = new Date();
                    // drop fixes whose timestamp is 30 seconds or more away from now
                    if(Math.abs(curTime.getTime()/1000 - strtodate.getTime()/1000) >= 30){
                        return;
                    }
                    // The heading is not taken from the fix; mHead comes only from the orientation
                    // sensor.
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mRadius = location.getRadius();

                    MapCallLocation.mapCallBack(0);

                }
                // Types 61 and 161 match none of these checks, so a good fix never also produces
                // an error message. Types not listed anywhere are ignored silently.
                if (location.getLocType() == 62){
                    MapCallLocation.loctionCallBack(0,"请检查是否打开网络");
                } else if (location.getLocType() == 63){
                    MapCallLocation.loctionCallBack(0,"网络连接失败");
                } else if (location.getLocType() == 505){
                    MapCallLocation.loctionCallBack(0,"Key校验失败");
                } else if (location.getLocType() == 167){
                    MapCallLocation.loctionCallBack(0,"定位失败，没有对应的位置信息");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Only diagnosticType chooses the message, and each message is sent with code 0. Types 5
         * and 6 and any unlisted type produce no callback.
         */
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage)
        {

            if (diagnosticType == 1) {
                // 建议打开GPS
                MapCallLocation.loctionCallBack(0,"建议打开GPS");
            } else if (diagnosticType == 2) {
                // 建议打开wifi，不必连接，这样有助于提高网络定位精度！
                MapCallLocation.loctionCallBack(0,"建议打开wifi，不必连接，这样有助于提高网络定位精度！");
            } else if (diagnosticType == 3) {
                MapCallLocation.loctionCallBack(0,"网络异常造成定位失败，请确认网络状态是否异常！");
            } else if (diagnosticType == 7) {
                // 请关闭飞行模式，重新定位！
                MapCallLocation.loctionCallBack(0,"请关闭飞行模式，重新定位！");
            } else if (diagnosticType == 6 || diagnosticType == 5) {
                // no message for these diagnostic types
            } else if (diagnosticType == 8) {
                // 百度定位服务端定位失败
                MapCallLocation.loctionCallBack(0,"百度定位服务端定位失败");
            } else if (diagnosticType == 9) {
                // 其他定位失败原因：无法获取有效定位依据，但无法确定具体原因
                MapCallLocation.loctionCallBack(0,"无法获取有效定位依据，但无法确定具体原因");
            }
        }
    }

    /**
     * Tracks the device heading independently of location fixes and overwrites mHead on every
     * orientation sensor event.
     */
    public static class MyOrientationListener implements SensorEventListener
    {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {

        }

        public void onSensorChanged(SensorEvent event)
        {
            // Only orientation-sensor events are used; values[DATA_X] is the first value, the
            // azimuth in degrees, which head() returns as is.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float x = event.values[SensorManager.DATA_X];
                mHead=x;
            }
        }
    }
}
