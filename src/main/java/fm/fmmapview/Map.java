/*
 * Embeds a Baidu map view as a native view inside a Qt Android activity and drives it: placing and
 * showing the view, the location layer, markers and a drawn history trace. open must run first,
 * because it creates both lists and, on the UI thread, the MapView and BaiduMap that the other
 * methods use without null checks. Markers from addAnnotation are recorded in pointList and trace
 * points from drawTrace in latLngList, and setSpanByLayer fits the camera to either set once the
 * map-loaded callback has fired. drawTrace parses, filters and thins the points, then hands them
 * to drawHistoryTrack, which draws the line with its start and end markers. removeAllAnnotations
 * and removeTrace each clear every overlay on the map but only their own list.
 */
package fm.fmmapview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.qtproject.qt5.android.QtNative;

public class Map {
    /**
     * Assigned inside open's UI-thread runnable, so it stays null until that runnable has run.
     */
    public BaiduMap mBaiduMap; // 核心类
    public MapView mMapView;
    public boolean isOpen = false;
    public boolean isVisible = true; // 标记当前地图是否可见,由应用程序控制
    /**
     * Shared by all instances: each open that reaches the UI thread takes the current value as its
     * currentViewId and then increments it, so native view ids start at 11 and are not reused.
     */
    public static  int viewId = 11;
    public int currentViewId; // 标记当前native控件的viewid

    /**
     * Positions of markers added by addAnnotation. open recreates it, removeAllAnnotations clears
     * it, and setSpanByLayer reads it for types 0 and 2.
     */
    public List<LatLng> pointList = null;
    /**
     * Trace points that drawTrace kept after filtering, before distance thinning. removeTrace
     * clears it, and setSpanByLayer reads it for types 1 and 2.
     */
    public List<LatLng> latLngList = null;

    /**
     * lastX, lastY, lastWidth and lastHeight hold the frame given to open. Showing the map
     * restores it, and hiding derives an off-screen 1x1 frame from it.
     */
    public int lastX;
    public int lastY;
    public int lastWidth;
    public int lastHeight;

    /**
     * Set by mapLoadedCallback; until then setSpanByLayer does nothing, and the request is not
     * kept for later.
     */
    private boolean mapLoaded = false;

    //标注图标
    private BitmapDescriptor bdA;
    /**
     * bdA, bdB and bdC are loaded from assets the first time addAnnotation needs them and are
     * reused after that: bdB for type 0, bdC for type 1 and bdA for any other type.
     */
    private BitmapDescriptor bdB;
    private BitmapDescriptor bdC;
    /**
     * Only drawTrace sets this, from the loc_time of the first and last points. It decides whether
     * drawHistoryTrack walks points forward or backward.
     */
    public boolean isASC = false;// 时间戳是否升序

    //坐标点和历史轨迹
    public MapStatusUpdate msUpdate = null;

    /**
     * Static, so all instances share it; each marker click replaces it with a new window.
     */
    public static InfoWindow mInfoWindow;

    /**
     * Looks up a drawable resource id by name through reflection on the generated
     * packageName.R$drawable class, for example the static int field "popup". Returns 0 when the
     * class or field cannot be found.
     */
    public int getSource(String id,String packageName){
        int id_icon = 0;
        try {
            Class<?> clazz = Class.forName(packageName + ".R$drawable");

            Field field = clazz.getField(id);
            field.setAccessible(true);
            id_icon = field.getInt(null);
        } catch (Exception e) {
            System.out.println("style.FullScreenDialog");
            e.printStackTrace();
        }
        return id_icon;
    }

    /**
     * Only the first call that finds an activity does any work. Later calls, including those from
     * setFrame, are ignored while isOpen is true.
     */
    public void open(int x,int y,int width,int height,int zoomLevel) {
        System.out.println("openFun:"+isOpen);
        System.out.println(isOpen);
        if ( !isOpen ) {
            isOpen = true;

            // Both lists are created anew, so marker and trace positions recorded before a reopen
            // are not used by setSpanByLayer.
            pointList = new ArrayList<LatLng>();
            latLngList = new ArrayList<LatLng>();

            try {
                System.out.println("open");

                System.out.println(x);
                System.out.println(y);
                System.out.println(width);
                System.out.println(height);

                // MapView must be created and configured on the UI thread. If there is no
                // activity, the runnable is never posted and isOpen is cleared, so a later open
                // tries again.
                isOpen = runAction(new Runnable() {
                    @Override
                    public void run() {
                        //创建视图
                        mMapView = new MapView(module.getActivity());
                        mBaiduMap = mMapView.getMap();

                        // 开启图层定位
                        mBaiduMap.setMyLocationEnabled(true);
                        // 构造缩放比
                        System.out.println(zoomLevel);

                        // setFrame always passes 16 here; the builder sets only the zoom, so the
                        // map keeps its default center.
                        MapStatus mMapStatus = new MapStatus.Builder().zoom(zoomLevel).build();
                        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        //改变地图状态
                        mBaiduMap.setMapStatus(mMapStatusUpdate);

                        // The id is taken before viewId is incremented, and close and
                        // setMapVisible use it to address the surface.
                        currentViewId = viewId;
                        // Places the map at the caller's x and y with the given width and height
                        // as a native view over the Qt surface.
                        QtNative.activityDelegate().insertNativeView(currentViewId, mMapView, x, y, width, height);

                        //保存窗口大小
                        viewId++;
                        lastX = x; lastY = y; lastWidth = width; lastHeight = height;

                        // Applies a visibility chosen before the view existed:
                        // setMapVisible(false) called earlier only stored the flag, because
                        // mMapView was still null.
                        setMapVisible(isVisible);

                        // A marker click shows its title in a TextView with the "popup" drawable
                        // as background, as an InfoWindow at the marker's position with a y offset
                        // of -94.
                        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                            public boolean onMarkerClick(Marker marker) {
                                TextView popupText = new TextView(module.getContext());

                                popupText.setBackgroundResource(getSource("popup",module.getContext().getPackageName()));
                                popupText.setTextColor(Color.BLACK);

                                //圆圈中的标题
                                String numberStr = marker.getTitle();
                                popupText.setText(numberStr);
                                popupText.setGravity(Gravity.CENTER);
                                // 创建InfoWindow展示的view
                                // 定义用于显示该InfoWindow的坐标点
                                mInfoWindow = new InfoWindow(popupText, marker.getPosition(), -94);
                                // 显示InfoWindow
                                mBaiduMap.showInfoWindow(mInfoWindow);

                                // Returning true marks the click as handled by this listener.
                                return true;
                            }
                        });

                        // Any tap on the map or on a point of interest closes the open info
                        // window; the POI handler returns false.
                        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                            public void onMapClick(LatLng point) {
                                mBaiduMap.hideInfoWindow();
                            }

                            public boolean onMapPoiClick(MapPoi poi) {
                                mBaiduMap.hideInfoWindow();
                                return false;
                            }

                        });

                        // Without this callback mapLoaded stays false and setSpanByLayer never
                        // moves the camera.
                        mBaiduMap.setOnMapLoadedCallback(mapLoadedCallback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFrame(int x,int y,int width,int height){

        // Only opens the map, at zoom 16. Once isOpen is true, open returns at once, so later
        // calls neither move nor resize the existing view.
        open(x,y,width,height,16);
    }

    //百度地图加载完成才能设地图显示范围
    public BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback(){
        @Override
        public void onMapLoaded() {
            // Read only by setSpanByLayer; close and open never set it back to false.
            mapLoaded = true;
        }
    };

    public void setMapVisible( final boolean bVisible ) {

        // The flag is stored even when there is no view yet, so open can apply it after it creates
        // one.
        isVisible = bVisible;

        if (mMapView != null) {

            try {
                runAction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if ( bVisible ) {
                                mMapView.setVisibility(View.VISIBLE);
                                // Showing restores the last frame saved by open, undoing the
                                // shrink done on hide.
                                QtNative.activityDelegate().setSurfaceGeometry(currentViewId, lastX, lastY, lastWidth, lastHeight);
                            }
                            else {
                                // Waits 50 ms on the UI thread before hiding.
                                Thread.sleep(50);
                                mMapView.setVisibility(View.INVISIBLE);
                                // Moves the surface one width to the left and shrinks it to 1x1;
                                // for example lastX 0 and lastWidth 300 give x = -300, left of the
                                // screen.
                                QtNative.activityDelegate().setSurfaceGeometry(currentViewId, lastX-lastWidth, lastY, 1, 1);
                            }
                        }
                        catch ( Exception e ) {
                            e.printStackTrace();
                            System.out.println("thread error...");
                        }
                    }
                });
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }

        }
    }

    public void close() {

        try {
            // Runs on the UI thread. With no activity nothing is torn down and isOpen stays true.
            runAction(new Runnable() {
                @Override
                public void run() {

                    System.out.println("java.close");

                    // Nothing to tear down when open never created the view.
                    if (mMapView == null) return;
                    // The location layer is turned off while mBaiduMap is still usable, before the
                    // view is destroyed.
                    stopLocation();

                    if (mMapView != null) {
                    }

                    QtNative.activityDelegate().destroySurface(currentViewId);


                    mMapView.onDestroy();
                    // Clearing the flag lets the next open or setFrame build a new view with a new
                    // view id.
                    isOpen = false;
                }
            });

        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * iMode 0 selects NORMAL, 1 FOLLOWING and 2 COMPASS. Modes 0 and 1 also animate the camera to
     * no tilt and no rotation; any other value only enables the location layer.
     */
    public void startLocation(int iMode) {

        try{
            System.out.println("startLocation");
            //开始定位

            //开启图层定位
            mBaiduMap.setMyLocationEnabled(true);

            // Used as both overlook and rotate, so the map is flattened and turned north-up.
            int dNum = 0;

            if(iMode == 0){//普通
                //用于设置定位图层配置信息的方法
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

                MapStatus mMapStatus = new MapStatus.Builder()
                        .overlook(dNum)
                        .rotate(dNum)
                        .build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);

                System.out.println("startNORMAL");
            }else if(iMode ==1){//跟随
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING ,true, null));

                MapStatus mMapStatus = new MapStatus.Builder()
                        .overlook(dNum)
                        .rotate(dNum) //rotate:移动到地图中央时地图的旋转角度.
                        .build();//构造MapStatus类
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);

                System.out.println("startFOLLOWING");
            }else if(iMode ==2){//罗盘
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS ,true, null));
                System.out.println("startFOLLOWHeadING");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws if mBaiduMap is null, because unlike the other callers it has no try block.
     */
    public void stopLocation() {

        System.out.println("stopLocation");

        //取消定位
        mBaiduMap.setMyLocationEnabled(false);
    }

    public void setCenterCoordinate(double latitude,double longitude) {

        try{
			//修改中点到指定点
            LatLng ll = new LatLng(latitude, longitude);
            // newLatLng changes only the center, so zoom, tilt and rotation stay as they are.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateLocation(double latitude,double longitude,float head,float radius) {

        try{

            // radius becomes the accuracy circle and head the direction; the data is drawn only
            // while the location layer is enabled.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(radius)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(head).latitude(latitude)
                    .longitude(longitude).build();
            mBaiduMap.setMyLocationData(locData);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The marker title is title and subTitle joined by a newline, and the marker click listener
     * shows that text in its popup. type picks the icon: 0 and 1 have their own icons, and any
     * other value uses the default.
     */
    public void addAnnotation(double latitude,double longitude,final String title,
                              final String subTitle,int type) {

        final LatLng llA = new LatLng(latitude, longitude);
        // The point is recorded before the overlay is added, and taken out again if adding the
        // overlay fails, so setSpanByLayer counts only shown markers.
        pointList.add(llA);

        System.out.println("addAnnotation  ---------------------------:"+pointList.size()+"-----"+type);
        try {

            OverlayOptions ooA;
            if(type == 0){
                if(bdB == null){
                    bdB = BitmapDescriptorFactory.fromAsset("effective_icon.png");
                }
                // All three branches use zIndex 9 and non-draggable markers; only the icon
                // differs.
                ooA = new MarkerOptions().position(llA).icon(bdB).zIndex(9).draggable(false).title(title+"\n"+subTitle);
            }else if(type == 1){
                if(bdC == null) {
                    bdC = BitmapDescriptorFactory.fromAsset("invalid_icon.png");
                }
                ooA = new MarkerOptions().position(llA).icon(bdC).zIndex(9).draggable(false).title(title+"\n"+subTitle);
            }else{
                if(bdA == null){
                    bdA = BitmapDescriptorFactory.fromAsset("icon_gcoding.png");
                }
                ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(false).title(title+"\n"+subTitle);
            }
            mBaiduMap.addOverlay(ooA);

        } catch (Exception e) {
            e.printStackTrace();
            pointList.remove(llA);
        }

    }


    public void removeAllAnnotations() {

        // mBaiduMap.clear removes every overlay, trace lines included, but latLngList keeps its
        // points, so setSpanByLayer types 1 and 2 still include the cleared trace.
        pointList.clear(); //清除列表数据

        mBaiduMap.clear();
    }

    /**
     * dat must be a JSON object with "status", "points" and "distance"; each point needs
     * longitude, latitude, loc_time and a string "columns". A parse failure or a missing field
     * throws, is caught and printed, and nothing more is drawn.
     */
    public void drawTrace(String dat,String color,String filterKeyValue,int lineLength) {
        try {
            System.out.println("drawTrace");
            // Clears the old trace from the map and from latLngList first, so a failing parse
            // leaves an empty map.
            removeTrace();

            JsonObject jsonObj = new JsonParser().parse(dat).getAsJsonObject();

            // Points are read before status is checked, so a missing "points" throws even when
            // status is not 0.
            JsonArray jsonPoints = jsonObj.get("points").getAsJsonArray();
            if(latLngList == null){
                latLngList = new ArrayList<LatLng>();
            }

            // Points are drawn only when status is 0.
            if(jsonObj != null && jsonObj.get("status").getAsInt() == 0){

                LatLng point_tem;

                if (jsonPoints.size() > 0 ) {

                    // filterKeyValue must be a JSON object with string "key" and "value" members;
                    // value holds comma-separated alternatives, for example "a,b" splits into "a"
                    // and "b".
                    JsonObject filterKeyValue_jsobj = new JsonParser().parse(filterKeyValue).getAsJsonObject();
                    String key = filterKeyValue_jsobj.get("key").getAsString();
                    String value = filterKeyValue_jsobj.get("value").getAsString();
                    String[] values = value.split(",");
                    for(int i = 0; i < jsonPoints.size(); i++){
                        JsonObject point = jsonPoints.get(i).getAsJsonObject();
                        double longitude = point.get("longitude").getAsDouble();
                        double latitude = point.get("latitude").getAsDouble();
                        // 判断时间戳顺序
                        if (i == jsonPoints.size() - 1) {
                            // Order is decided only at the last index, from the first and last raw
                            // points, including ones filtered out below; equal times give false,
                            // which means descending.
                            int t2 = point.get("loc_time").getAsInt();
                            int t1 = jsonPoints.get(0).getAsJsonObject().get("loc_time").getAsInt();
                            isASC = t2 > t1;
                        }
						// 过滤无效坐标点
                        double EPSILON = 0.1;
                        // Drops points within 0.1 degree of (0,0) on both axes.
                        if(Math.abs(longitude - 0) < EPSILON &&
                                Math.abs(latitude - 0) < EPSILON){
                            continue;
                        }

                        boolean isJSObj;
                        // A columns string of two characters or fewer, such as "{}", counts as not
                        // JSON, and such a point is kept without filtering.
                        if(point.get("columns").getAsString().length() > 2){//判断是否是一个json串
                            isJSObj = true;
                        }else{
                            isJSObj = false;
                        }

                        // The filter runs only when both filter strings are non-empty and columns
                        // holds JSON; in every other case the point is kept.
                        if(filterKeyValue.length()>0 && key.length()>0 && values.length>0 && isJSObj){

                            JsonObject columnsObj = new JsonParser().parse(point.get("columns").getAsString()).getAsJsonObject();
                            // A point without the key is left out, like one whose value does not match.
                            if (!columnsObj.has(key)) continue;
                            String keyValue = columnsObj.get(key).getAsString();

                            boolean isContain = false;
                            for(int j=0;j<values.length;j++){
                                // Matches by substring: keyValue "abc" matches the alternative
                                // "b". An empty alternative, such as one from a trailing comma,
                                // matches every value.
                                if(keyValue.indexOf(values[j]) != -1){
                                    isContain = true;
                                    break;
                                }
                            }
                            if(isContain){
                                point_tem = new LatLng(latitude, longitude);
                                latLngList.add(point_tem);
                            }
                        }else{
                            point_tem = new LatLng(latitude, longitude);
                            latLngList.add(point_tem);
                        }
                    }
                }
                // latLngList keeps the unthinned points for setSpanByLayer, and only the drawn
                // copy is thinned to points at least 10 m apart.
                if(latLngList.size() != 0){
                    // 绘制路线, 最小距离是10米
                    drawHistoryTrack(filterNearPoint(latLngList,10), jsonObj.get("distance").getAsDouble(),color,lineLength);
                }
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    public void drawHistoryTrack(final List<LatLng> points, double distance, final String color, int lineLength) {

        System.out.println("drawHistoryTrack:"+points.size());
        if(points == null || points.size() == 0 || points.size() <= 1 )
        {return;}

        try {
            // The three named colors draw a dotted textured line; any other string goes to
            // Color.parseColor, for example "#FF0000", and a string it rejects throws, is caught
            // and draws nothing.
            if(color.equals("blueIcon")|| color.equals("greenIcon") || color.equals("redIcon")){
                // All three textures are loaded every call; the index list picks one of them by
                // position 0, 1 or 2.
                BitmapDescriptor custom1 = BitmapDescriptorFactory.fromAsset("icon_road_blue_arrow.png");
                BitmapDescriptor custom2 = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
                BitmapDescriptor custom3 = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");

                List<BitmapDescriptor> customList = new ArrayList<BitmapDescriptor>();
                customList.add(custom1);
                customList.add(custom2);
                customList.add(custom3);

                List<Integer> index = new ArrayList<Integer>();
                List<LatLng> pointsArr = new ArrayList<LatLng>();

                // Walks forward when isASC is true and backward otherwise, so pointsArr runs from
                // the earliest to the latest timestamp.
                int i = isASC ? 0 : points.size()-1; // 轨迹线画颜色起始点

                while (isASC ? i < points.size() : i > -1) {
                    if(color.equals("blueIcon")) {
                        index.add(0);
                        pointsArr.add(points.get(i));
                    } else if (color.equals("greenIcon")) {
                        index.add(1);
                        pointsArr.add(points.get(i));
                    } else if (color.equals("redIcon")) {
                        index.add(2);
                        pointsArr.add(points.get(i));
                    }

                    // Marks the first index visited as the start and the last visited as the end.
                    // With three points and isASC false, the start marker goes on points[2] and
                    // the end on points[0]; since there are at least two points, the two never
                    // coincide.
                    if (i == (isASC ? 0 : points.size()-1)) {
                        LatLng point;
                        if (!isASC) {
                            point = points.get(points.size() - 1);
                        } else {
                            point = points.get(0);
                        }
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromAsset("icon_st.png");
                        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).draggable(false).title("轨迹起点");
                        mBaiduMap.addOverlay(option);
                    } else if (i == (isASC ? points.size()-1 : 0)) {
                        LatLng point;
                        if (!isASC) {
                            point = points.get(0);
                        } else {
                            point = points.get(points.size() - 1);
                        }
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromAsset("icon_en.png");
                        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).draggable(false).title("轨迹终点");
                        mBaiduMap.addOverlay(option);
                    }
                    if(!isASC){
                        i--;
                    }else{
                        i++;
                    }
                }

                // index holds one texture entry per point in pointsArr, all with the same value,
                // so the whole line uses one texture.
                OverlayOptions ooPolyline = new PolylineOptions().width(lineLength).points(pointsArr).dottedLine(true).customTextureList(customList).textureIndex(index);
                mBaiduMap.addOverlay(ooPolyline);
            }else{
                OverlayOptions polyline = new PolylineOptions().width(lineLength).color(Color.parseColor(color)).points(points);
                mBaiduMap.addOverlay(polyline);//在地图上画出路线
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //需要在起始坐标，终点坐标和历史轨迹坐标中设置,layer (0:起始坐标，1:历史轨迹坐标，2:所有坐标点)
    public void setSpanByLayer(int type){
        try {
            // Calls made before the map has loaded are dropped, not queued.
            if(mapLoaded){
                List<LatLng> temp = new ArrayList<LatLng>();
                if(type == 0){
                    temp.addAll(pointList);
                }else if(type == 1){
                    temp.addAll(latLngList);
                }else if(type == 2){
                    temp.addAll(pointList);
                    temp.addAll(latLngList);
                }

                // Pads the bounding box by 0.001 degree of latitude and 0.0005 degree of
                // longitude. For a single point at (30, 120) the box is (29.999, 119.9995) to
                // (30.001, 120.0005), so even one point gives a box with area.
                if(temp.size() >= 1){
                    double minLon = 180.0d,minLat = 90.0d,maxLon = -180.0d,maxLat = -90.0d;
                    for (int i = 0; i < temp.size(); i++) {
                        LatLng point = temp.get(i);
                        double longitude = point.longitude;
                        double latitude = point.latitude;
                        minLat = Math.min(minLat,latitude);
                        maxLat = Math.max(maxLat,latitude);
                        minLon = Math.min(minLon,longitude);
                        maxLon = Math.max(maxLon,longitude);
                    }
                    LatLng miniLoc = new LatLng(minLat - 0.001,minLon - 0.0005);

                    LatLng maxLoc = new LatLng(maxLat + 0.001,maxLon + 0.0005);
                    System.out.println("设置地图显示范围："+minLat+" "+minLon+" "+maxLat+" "+maxLon);
                    // The last update is kept in msUpdate as well as animated.
                    msUpdate = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(miniLoc).include(maxLoc).build());
                    mBaiduMap.animateMapStatus(msUpdate);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param listLatLong
     * @param disParm
     * @return 参数说明：传进来的经纬度集合（非空），两点之间的最小距离（单位：米）
     */
    private List<LatLng> filterNearPoint(List<LatLng> listLatLong, double disParm) {
        // Keeps the first point, then each point at least disParm metres from the last kept point,
        // and skips points near (0,0). If nothing else is kept, the point farthest from the first
        // is appended at the end, so a short trace still gives two points.
        List<LatLng> pointArray = new ArrayList<LatLng>();
        try {
            if (listLatLong.size() != 0) {

                LatLng point0 = listLatLong.get(0);// 取到第一个点
                pointArray.add(point0);// 先将第一点放进去
                double EPSILON = 0.1;
                double distan = 0;
                LatLng point_tem = listLatLong.get(0);
                for (int i = 1; i < listLatLong.size(); i++) {
                    LatLng point = listLatLong.get(i);
                    double temp_longitude = point.longitude;
                    double temp_latitude = point.latitude;


                    // 过滤无效坐标点
                    if(Math.abs(temp_longitude - 0) < EPSILON &&
                            Math.abs(temp_latitude - 0) < EPSILON){
                        continue;
                    }

                    // Distance is always measured from the last kept point, not from the previous
                    // input point.
                    double dis = DistanceUtil.getDistance(point0, point); // 距离单位是m
                    // Tracks the farthest point since the last kept one, for the fallback below.
                    if (dis > distan) {
                        distan = dis;
                        point_tem = point;
                    }

                    if(dis >= disParm){
                        point0 = point;
                        pointArray.add(point);
                        distan = 0;
                        point_tem = point;
                    }

                    // Example with disParm 10: B is 4 m from A and C is 3 m from A, so only A is
                    // kept; at C, the last index, B as the farthest point is appended, giving A
                    // and B.
                    if(pointArray.size()==1 && i == listLatLong.size()-1 && dis > 0){
                        pointArray.add(point_tem);
                    }
                }
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return pointArray;
    }


    public void removeTrace() {
        // Clears the whole map, so markers vanish as well, while pointList keeps their positions.
        latLngList.clear(); //清除列表数据
        mBaiduMap.clear();
    }

    /**
     * Holds Qt's activity mutex so the activity cannot change between the check and the post. The
     * returned flag means only that the action was queued; it runs later on the UI thread.
     */
    private boolean runAction ( Runnable action ) {
        synchronized (QtNative.m_mainActivityMutex) {
            if ( QtNative.activity() != null )
                QtNative.activity().runOnUiThread(action);
            return QtNative.activity() != null;
        }
    }

}
