/*
 * Tests that the analytics wrapper passes each call on to TCAgent. Here TCAgent records every call
 * in TCAgent.reports as an Object[] holding the method name first and then its arguments. setUp
 * clears the reports before starting MainActivity, so report 0 is the init done at start-up. Other
 * calls are read back from the end of the list.
 */
package fm.fmtalkingdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telnotor.miniErp.MainActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FmTalkingDataTest {
    @Before
    public void setUp() {
        NativeSide.reset();
        TCAgent.reports.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The latest recorded report.
     */
    private static Object[] last() {
        return TCAgent.reports.get(TCAgent.reports.size() - 1);
    }

    @Test
    public void startInitsWithTheManifestIdsAndCallsReachTCAgent() {
        assertArrayEquals(new Object[] { "init", "TD_APP_ID_OF_MINIERP", "official" }, TCAgent.reports.get(0));
        FmTalkingDataTools.pageStart("订单");
        assertArrayEquals(new Object[] { "onPageStart", "订单" }, last());
        FmTalkingDataTools.pageEnd("订单");
        assertArrayEquals(new Object[] { "onPageEnd", "订单" }, last());
        FmTalkingDataTools.onRegister("u1", 2, "s1");
        // The account type int is used as an index into AccountType.values(), so 2 picks the third
        // constant.
        assertArrayEquals(new Object[] { "onRegister", "u1", TDAccount.AccountType.values()[2], "s1" }, last());
        FmTalkingDataTools.onLogin("u1", 0, "s1");
        assertArrayEquals(new Object[] { "onLogin", "u1", TDAccount.AccountType.values()[0], "s1" }, last());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The device ID is the ANDROID_ID from secure settings.
        assertEquals("a1b2c3", FmTalkingDataTools.getDeviceID());
    }

    @Test
    public void trackEventPicksTheReportByWhatIsGiven() {
        int before = TCAgent.reports.size();
        // Four calls give three reports: an empty label with null params gives onEvent(id), and a
        // label with empty params gives onEvent(id, label). JSON params become a map of string
        // values, so 3 becomes "3". An empty label with JSON params is not reported.
        FmTalkingDataTools.trackEvent("buy", "", null);
        FmTalkingDataTools.trackEvent("buy", "vip", "");
        FmTalkingDataTools.trackEvent("buy", "vip", "{\"n\":3,\"who\":\"张三\"}");
        FmTalkingDataTools.trackEvent("buy", "", "{\"n\":4}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("n", "3");
        params.put("who", "张三");
        assertEquals(before + 3, TCAgent.reports.size());
        assertArrayEquals(new Object[] { "onEvent", "buy" }, TCAgent.reports.get(before));
        assertArrayEquals(new Object[] { "onEvent", "buy", "vip" }, TCAgent.reports.get(before + 1));
        assertArrayEquals(new Object[] { "onEvent", "buy", "vip", params }, TCAgent.reports.get(before + 2));
    }
}
