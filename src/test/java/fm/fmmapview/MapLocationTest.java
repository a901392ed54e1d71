/*
 * Tests MapLocation, which passes location fixes, compass heading and reverse-geocoding results to
 * native callbacks that NativeSide records. Fixes are injected through the shadow LocationManager
 * by fix(), heading through a shadow orientation sensor, and addresses through a shadow GeoCoder.
 * setUp clears the recorded calls and the static listener, then sets up MainActivity, on which
 * startLocation's permission request is observed. Geocoding results are awaited with
 * NativeSide.await, not by idling the looper.
 */
package fm.fmmapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import nativeside.NativeSide;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.telnotor.miniErp.MainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {
    /**
     * Names under which NativeSide records the map callback and the location callback.
     */
    private static final String MAP_CALL = "fm.fmmapview.MapCallLocation.mapCallBack";
    private static final String LOC_CALL = "fm.fmmapview.MapCallLocation.loctionCallBack";
    private MainActivity activity;

    @Before
    public void setUp() {
        NativeSide.reset();
        // The listener is static. Nulling it stops a listener left by an earlier test from
        // receiving this test's fixes.
        MapLocation.myListener = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Longitude is latitude + 90, so 30.25 gives 120.25, and accuracy 8 comes back as radius 8.0.
     * The time argument lets tests inject old fixes, and MapTraceTest reuses this helper.
     */
    static void fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(latitude + 90);
        location.setAccuracy(8);
        location.setTime(time);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    @Test
    public void grantedLocationReportsFixesAndHeading() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        // startLocation asks the activity for coarse location first. The test grants that
        // permission and replays the result callback as the system would.
        MapLocation.startLocation();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        // Right after the grant, with no fix yet, the location callback gets 0 and a failure text.
        idleFor(0);
        assertEquals("[0, 定位失败，没有对应的位置信息]", Arrays.toString(NativeSide.last(LOC_CALL)));
        // A current fix produces a map callback whose first argument is 0 within a second, and its
        // values are readable through the static getters.
        fix(30.25, System.currentTimeMillis());
        idleFor(1);
        assertEquals(0, NativeSide.last(MAP_CALL)[0]);
        assertEquals("30.25,120.25,8.0", MapLocation.latitude() + "," + MapLocation.longitude() + "," + MapLocation.radius());
        // The first sensor value, 135, becomes the heading.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 135, 0, 0 }).build());
        assertEquals(135, MapLocation.head(), 0);
        // Stopping must unregister the orientation listener from the sensor manager.
        MapLocation.stopLocation();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void staleOrNearZeroFixesAreDroppedAndStopEndsFixes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fix simulated before startLocation is still what the first report uses, since latitude
        // stays 30.5 below.
        fix(30.5, System.currentTimeMillis());
        MapLocation.startLocation();
        idleFor(0);
        NativeSide.reset();
        // A fix 40 s old and a fix at latitude 0.5 are both dropped: neither calls back, and
        // latitude keeps 30.5.
        fix(31, System.currentTimeMillis() - 40000);
        idleFor(1);
        fix(0.5, System.currentTimeMillis());
        idleFor(1);
        assertNull(NativeSide.last(MAP_CALL));
        assertEquals(30.5, MapLocation.latitude(), 0);
        MapLocation.stopLocation();
        // After stopLocation, a current fix produces no call even three seconds later.
        fix(32, System.currentTimeMillis());
        idleFor(3);
        assertEquals("[]", NativeSide.calls().toString());
    }

    /**
     * Builds a geocoder result at a fixed longitude of 120.14, with the locality and the start of
     * the address line fixed.
     */
    private static Address address(String name, double latitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, "浙江省杭州市" + name);
        address.setLocality("杭州市");
        address.setLatitude(latitude);
        address.setLongitude(120.14);
        return address;
    }

    @Test
    public void reverseGeocodingGivesTheAddressThenThePois() throws Exception {
        Thread.sleep(500); // past the throttle of an earlier lookup
        // The second address lies at latitude 0.5. It is the one missing from the POI list checked
        // below.
        shadowOf(GeoCoder.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(
                Arrays.asList(address("西湖", 30.24), address("无效点", 0.5)));
        MapLocation.getPoiByLoctiong(30.24, 120.14);
        NativeSide.await(MAP_CALL);
        // The map callback fires twice, with 0 and then 1. addrStr joins the first address's
        // feature name, a fixed separator text and its address line.
        assertEquals("[" + MAP_CALL + "(0), " + MAP_CALL + "(1)]", NativeSide.calls().toString());
        assertEquals("西湖附近!!!浙江省杭州市西湖", MapLocation.addrStr());
        JSONArray pois = new JSONArray(MapLocation.poi());
        assertEquals(1, pois.length());
        assertEquals("西湖 杭州市 30.24", pois.getJSONObject(0).getString("name") + " " + pois.getJSONObject(0).getString("city")
                + " " + pois.getJSONObject(0).getDouble("latitude"));
    }

    @Test
    public void lookupErrorIsReportedAndCallsWithin500msAreDropped() throws Exception {
        Thread.sleep(500);
        // The second call follows within 500 ms and is dropped. The first finds no address and
        // reports 1 with an error text through the location callback.
        MapLocation.getPoiByLoctiong(30.24, 120.14); // the geocoder has no address here
        MapLocation.getPoiByLoctiong(30.25, 120.15);
        NativeSide.await(LOC_CALL);
        // The extra wait and idle give a dropped call the chance to report late, proving it never
        // does.
        Thread.sleep(300);
        idleFor(0);
        assertEquals("[" + LOC_CALL + "(1, 没有找到检索结果)]", NativeSide.calls().toString());
    }
}
