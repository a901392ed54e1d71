/*
 * Runs a full track cycle through MapTrace: start gathering with an attach key and value, feed
 * fixes over simulated time, end, then query history by time window and entity name. The JSON
 * returned is then drawn with Map.drawTrace. setUp nulls MapTrace's static client and trace and
 * clears both started flags, so every test starts with no service running.
 */
package fm.fmmapview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telnotor.miniErp.MainActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapTraceTest {
    private static final String HISTORY = "fm.fmmapview.MapTrace.onReviceHistoryTrack";

    @Before
    public void setUp() {
        NativeSide.reset();
        MapTrace.client = null;
        MapTrace.trace = null;
        MapTrace.isStartedService = false;
        MapTrace.isStartedGather = false;
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void gatheredTrackComesBackWithItsColumnsAndIsDrawn() {
        // Rounding down to whole seconds makes the fix times match the loc_time seconds returned
        // in the history.
        long now = System.currentTimeMillis() / 1000 * 1000;
        int nowSeconds = (int) (now / 1000);
        MapTrace.initCallback();
        MapTrace.setAttachInfoKey("state");
        MapTrace.setAttachInfoValue("1");
        MapLocationTest.fix(30.0, now - 30000);
        MapTrace.startTrack(5, 10, 7, "car");
        idleFor(0);
        // Starting records only isStartedGather(1) once the looper has idled.
        assertEquals("[fm.fmmapview.MapTrace.isStartedGather(1)]", NativeSide.calls().toString());
        idleFor(5);
        // This fix is gathered together with the attach value "2", while the first fix carries
        // "1".
        MapLocationTest.fix(30.001, now - 20000);
        MapTrace.setAttachInfoValue("2");
        idleFor(5);
        idleFor(5); // no newer fix: nothing stored
        MapTrace.endTrace();
        idleFor(0);
        // Ending the trace reports isStartedGather(0). The fix that follows, 10 s old, is not
        // stored.
        assertEquals(0, NativeSide.last("fm.fmmapview.MapTrace.isStartedGather")[0]);
        MapLocationTest.fix(30.002, now - 10000);
        idleFor(10);
        // The window ends 25 s ago, so it holds the fix from 30 s ago but not the one from 20 s
        // ago, giving size 1.
        MapTrace.getHistoryTrack(nowSeconds - 3600, nowSeconds - 25, 7, "car");
        idleFor(0);
        JsonObject answer = JsonParser.parseString((String) NativeSide.last(HISTORY)[0]).getAsJsonObject();
        assertEquals(1, answer.get("size").getAsInt());
        MapTrace.getHistoryTrack(nowSeconds - 3600, nowSeconds, 7, "car");
        idleFor(0);
        String json = (String) NativeSide.last(HISTORY)[0];
        answer = JsonParser.parseString(json).getAsJsonObject();
        JsonArray points = answer.getAsJsonArray("points");
        assertEquals(2, points.size());
        assertEquals(nowSeconds - 30, points.get(0).getAsJsonObject().get("loc_time").getAsInt());
        assertEquals("{\"state\":\"2\"}", points.get(1).getAsJsonObject().get("columns").getAsString());
        assertEquals(147, answer.get("distance").getAsDouble(), 1); // 0.001 degree north and east
        NativeSide.reset();
        // A window ending 60 s ago holds no points, and the "bus" entity has none either. Neither
        // query calls back at all.
        MapTrace.getHistoryTrack(nowSeconds - 3600, nowSeconds - 60, 7, "car");
        MapTrace.getHistoryTrack(nowSeconds - 3600, nowSeconds, 7, "bus");
        idleFor(0);
        assertEquals("[]", NativeSide.calls().toString());

        Map map = new Map();
        map.open(0, 0, 100, 100, 15);
        idleFor(0);
        // The filter values "1,2" accept both stored points, so the drawn polyline has two points.
        map.drawTrace(json, "#FF0000", "{\"key\":\"state\",\"value\":\"1,2\"}", 5);
        assertEquals(2, MapViewTest.polyline(map.mBaiduMap).getPoints().size());
    }
}
