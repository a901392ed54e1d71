/*
 * Checks, under Robolectric, how FmUMengTongJiTools reports to the MobclickAgent class on the test
 * path, whose reports list holds one Object array per call: the method name, the activity, then
 * any arguments. Lifecycle reports are expected only after init, while sendEvent is expected to
 * report even with binit still false.
 */
package fm.fmumengtongji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.telnotor.miniErp.MainActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FmUMengTongJiTest {
    /**
     * binit and the reports list are static, so both are cleared before each test to stop one
     * test's init or reports from leaking into the next.
     */
    @Before
    public void setUp() {
        NativeSide.reset();
        FmUMengTongJiTools.binit = false;
        MobclickAgent.reports.clear();
    }

    @Test
    public void resumeAndPauseAreReportedOnlyAfterInit() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A pause and resume before init must leave reports empty.
        controller.pause().resume();
        assertTrue(MobclickAgent.reports.isEmpty());
        // init is called twice, yet exactly three reports are expected. The already resumed
        // activity gives onResume and updateOnlineConfig once, and the later pause gives onPause,
        // so the repeated init must add nothing.
        FmUMengTongJiTools.init();
        FmUMengTongJiTools.init();
        controller.pause();
        MainActivity activity = controller.get();
        assertEquals(3, MobclickAgent.reports.size());
        assertArrayEquals(new Object[] { "onResume", activity }, MobclickAgent.reports.get(0));
        assertArrayEquals(new Object[] { "updateOnlineConfig", activity }, MobclickAgent.reports.get(1));
        assertArrayEquals(new Object[] { "onPause", activity }, MobclickAgent.reports.get(2));
    }

    @Test
    public void eventsAreReportedWithEveryValueAsAString() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each JSON value is expected as its string form: the number 3 gives "3" and true gives
        // "true". Text that is not JSON still gives a report, with an empty map.
        FmUMengTongJiTools.sendEvent("pay", "{\"n\":3,\"ok\":true,\"who\":\"张三\"}");
        FmUMengTongJiTools.sendEvent("open", "not json");
        Map<String, String> values = new HashMap<String, String>();
        values.put("n", "3");
        values.put("ok", "true");
        values.put("who", "张三");
        assertArrayEquals(new Object[] { "onEvent", activity, "pay", values }, MobclickAgent.reports.get(0));
        assertArrayEquals(new Object[] { "onEvent", activity, "open", new HashMap<String, String>() }, MobclickAgent.reports.get(1));
    }
}
