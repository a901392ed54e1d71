/*
 * Tests Map, which places a map view in MainActivity's content layout at a given frame and zoom,
 * shows markers with popups and the my-location layer, and draws track JSON as a textured or
 * coloured polyline with start and end markers. setUp opens a 300x400 map at (10, 20) with zoom
 * 15, then idles the main looper, after which the view is in place. Helpers build track JSON and
 * find the drawn polyline, and MapTraceTest reuses them.
 */
package fm.fmmapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telnotor.miniErp.MainActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    private MainActivity activity;
    private Map map;

    @Before
    public void setUp() {
        NativeSide.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = new Map();
        map.open(10, 20, 300, 400, 15);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares the four values as one string, so a failure shows the whole frame at once.
     */
    private static void assertFrame(View view, int x, int y, int w, int h) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(x + "," + y + "," + w + "," + h, params.leftMargin + "," + params.topMargin + "," + params.width + "," + params.height);
    }

    @Test
    public void openPutsTheMapIntoTheActivityUntilClosed() throws Exception {
        View view = map.mMapView;
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(layout, view.getParent());
        assertFrame(view, 10, 20, 300, 400);
        assertEquals(15, map.mBaiduMap.getMapStatus().zoom, 0);
        // A second open while the map is open keeps the same view and adds no second child to the
        // layout.
        map.open(0, 0, 1, 1, 3);
        idle();
        assertSame(view, map.mMapView);
        assertEquals(1, layout.getChildCount());
        map.setMapVisible(false);
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Hiding shrinks the frame to 1x1 and moves it left by the stored width: 10 - 300 = -290,
        // with the top kept at 20.
        assertFrame(view, -290, 20, 1, 1);
        map.setMapVisible(true);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Showing the map again restores the 300x400 frame from the first open.
        assertFrame(view, 10, 20, 300, 400);
        map.close();
        idle();
        assertNull(view.getParent());
        assertTrue(map.mMapView.isDestroyed());
        assertFalse(map.isOpen);
        // Close also disables the my-location layer.
        assertFalse(map.mBaiduMap.isMyLocationEnabled());
        // Calls close on a fresh, never-opened Map from another thread, then idles so anything it
        // posted runs.
        Thread qt = new Thread(new Map()::close); // as the native side calls it
        qt.start();
        qt.join();
        idle();
    }

    @Test
    public void markersShowTheirPopupUntilTheMapIsClicked() {
        // Type 0 and type 1 each get their own icon. Type 7, like any value other than those two,
        // gets the third icon here.
        map.addAnnotation(30, 120, "A", "a", 0);
        map.addAnnotation(31, 121, "B", "b", 1);
        map.addAnnotation(32, 122, "C", "c", 7);
        BaiduMap baiduMap = map.mBaiduMap;
        List<Marker> markers = baiduMap.getMarkers();
        assertEquals("effective_icon.png", markers.get(0).getIcon().getAsset());
        assertEquals("invalid_icon.png", markers.get(1).getIcon().getAsset());
        assertEquals("icon_gcoding.png", markers.get(2).getIcon().getAsset());
        // A marker click is consumed and opens a popup with the title and subtitle on two lines. A
        // click on the map removes it.
        assertTrue(baiduMap.getOnMarkerClickListener().onMarkerClick(markers.get(1)));
        TextView popup = (TextView) baiduMap.getInfoWindow().getView();
        assertEquals("B\nb", popup.getText().toString());
        assertNotNull(popup.getBackground());
        baiduMap.getOnMapClickListener().onMapClick(new LatLng(0, 0));
        assertNull(baiduMap.getInfoWindow());
        map.setCenterCoordinate(25, 110);
        assertEquals(110, baiduMap.getMapStatus().target.longitude, 0);
        map.removeAllAnnotations();
        assertTrue(baiduMap.getMarkers().isEmpty());
    }

    @Test
    public void locationLayerTakesModeAndData() {
        BaiduMap baiduMap = map.mBaiduMap;
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().rotate(40).overlook(-30).build()));
        // Mode 1 follows the location, levels rotation and overlook back to 0 and keeps zoom 15.
        // Mode 2 switches to compass mode.
        map.startLocation(1);
        assertEquals(LocationMode.FOLLOWING, baiduMap.getMyLocationConfiguration().locationMode);
        assertEquals(0, baiduMap.getMapStatus().rotate + baiduMap.getMapStatus().overlook, 0);
        assertEquals(15, baiduMap.getMapStatus().zoom, 0);
        map.startLocation(2);
        assertEquals(LocationMode.COMPASS, baiduMap.getMyLocationConfiguration().locationMode);
        // The arguments are latitude, longitude, direction and accuracy, in that order.
        map.updateLocation(30.5, 120.5, 90, 12);
        MyLocationData data = baiduMap.getMyLocationData();
        assertEquals("30.5,120.5,90.0,12.0", data.latitude + "," + data.longitude + "," + data.direction + "," + data.accuracy);
        map.stopLocation();
        assertFalse(baiduMap.isMyLocationEnabled());
    }

    /**
     * Builds one track point at a fixed longitude of 120.0. columns holds a JSON string of attach
     * values, which the draw filter reads.
     */
    static JsonObject point(double latitude, int time, String columns) {
        JsonObject point = new JsonObject();
        point.addProperty("latitude", latitude);
        point.addProperty("longitude", 120.0);
        point.addProperty("loc_time", time);
        point.addProperty("columns", columns);
        return point;
    }

    /**
     * Wraps the points with a status and a fixed distance of 333.0, the shape drawTrace reads.
     */
    private static String trace(int status, JsonObject... points) {
        JsonObject trace = new JsonObject();
        JsonArray array = new JsonArray();
        for (JsonObject point : points)
            array.add(point);
        trace.addProperty("status", status);
        trace.addProperty("distance", 333.0);
        trace.add("points", array);
        return trace.toString();
    }

    /**
     * Returns the first polyline among the map overlays, or null when none has been drawn.
     */
    static PolylineOptions polyline(BaiduMap baiduMap) {
        for (OverlayOptions overlay : baiduMap.getOverlays()) {
            if (overlay instanceof PolylineOptions)
                return (PolylineOptions) overlay;
        }
        return null;
    }

    @Test
    public void traceDrawsFilteredThinnedPointsAndTheMapSpansThem() {
        String one = "{\"state\":\"1\"}";
        // the second point is 3 m from the first (thinned), the fourth fails the filter, the fifth lacks the key, "{}" skips it
        String json = trace(0, point(30.0, 100, one), point(30.00003, 110, one), point(30.001, 120, one),
                point(30.002, 130, "{\"state\":\"2\"}"), point(30.0025, 135, "{\"x\":1}"), point(30.003, 140, "{}"));
        // The filter keeps points whose "state" column is 1 or 3.
        String filter = "{\"key\":\"state\",\"value\":\"1,3\"}";
        map.addAnnotation(29, 119, "A", "a", 0);
        // "blueIcon" selects the blue arrow texture, with texture index 0 for every kept point,
        // and adds markers at the start and the end of the track.
        map.drawTrace(json, "blueIcon", filter, 6);
        BaiduMap baiduMap = map.mBaiduMap;
        PolylineOptions line = polyline(baiduMap);
        assertEquals("[LatLng(30.0, 120.0), LatLng(30.001, 120.0), LatLng(30.003, 120.0)]", line.getPoints().toString());
        assertEquals("[0, 0, 0]", line.getTextureIndex().toString());
        assertEquals("icon_road_blue_arrow.png", line.getCustomTextureList().get(0).getAsset());
        List<Marker> markers = baiduMap.getMarkers();
        assertEquals("轨迹起点 30.0 轨迹终点 30.003", markers.get(0).getTitle() + " " + markers.get(0).getPosition().latitude
                + " " + markers.get(1).getTitle() + " " + markers.get(1).getPosition().latitude);
        // Layer 1 spans the trace only: the lowest latitude 30.0 less 0.001 gives 29.999. Layer 2
        // also covers the annotation at (29, 119): 119 less 0.0005 gives 118.9995, and the top is
        // 30.003 + 0.001 = 30.004.
        map.setSpanByLayer(1);
        assertEquals(29.999, baiduMap.getMapStatus().bound.southwest.latitude, 1e-9);
        map.setSpanByLayer(2);
        assertEquals(118.9995, baiduMap.getMapStatus().bound.southwest.longitude, 1e-9);
        assertEquals(30.004, baiduMap.getMapStatus().bound.northeast.latitude, 1e-9);
        // A colour string gives the solid ARGB colour 0xFF00FF00. This redraw keeps three points
        // and leaves no markers at all, not even the earlier annotation.
        map.drawTrace(json, "#00FF00", filter, 4);
        assertEquals(0xFF00FF00, polyline(baiduMap).getColor());
        assertEquals(3, polyline(baiduMap).getPoints().size());
        assertTrue(baiduMap.getMarkers().isEmpty());
        // A non-zero status draws nothing and clears every overlay.
        map.drawTrace(trace(1, point(30.0, 100, one), point(30.01, 110, one)), "#00FF00", filter, 4);
        assertTrue(baiduMap.getOverlays().isEmpty());
        map.drawTrace(json, "#00FF00", filter, 4);
        map.removeTrace();
        assertTrue(baiduMap.getOverlays().isEmpty());
        assertTrue(map.latLngList.isEmpty());
        // The points are given newest first. The start marker still lands on 30.0, the point with
        // the earlier loc_time of 100.
        map.drawTrace(trace(0, point(30.01, 110, one), point(30.0, 100, one)), "blueIcon", filter, 4);
        assertEquals(30.0, baiduMap.getMarkers().get(0).getPosition().latitude, 0);
    }
}
