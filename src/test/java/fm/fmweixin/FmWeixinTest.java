/*
 * Checks that WXEntryActivity finishes whether or not FmWeixin.registerApp has run. Started with a
 * wx_errcode extra, or given a new intent with one, it is expected to print the error code's name
 * followed by "FmWeixin:" only after registration. Printed lines are caught by redirecting
 * System.out into a buffer for the length of each test.
 */
package fm.fmweixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.telnotor.miniErp.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class FmWeixinTest {
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        // The static api is cleared so that a registration left over from an earlier test cannot
        // change the first half of the test, which expects nothing printed.
        FmWeixin.api = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The redirect comes after MainActivity's start, so the start's own output stays out of
        // seen. Autoflush puts each println in the buffer at once.
        System.setOut(new PrintStream(seen, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

    private static Intent fromWeChat(int errCode) {
        return new Intent().putExtra("wx_errcode", errCode);
    }

    @Test
    public void entryActivityHandlesWeChatsResponseOnlyAfterRegisterApp() {
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK)).setup();
        assertFalse(seen.toString().contains("FmWeixin:"));
        assertTrue(entry.get().isFinishing());

        assertEquals("true", FmWeixin.registerApp("wx1"));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK)).setup().get().isFinishing());
        assertTrue(seen.toString().contains("ERR_OK FmWeixin:"));
        // The first entry activity is already finishing but still takes a new intent. seen keeps
        // growing, so each check relies only on the code names being different.
        entry.newIntent(fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(seen.toString().contains("ERR_USER_CANCEL FmWeixin:"));
        entry.newIntent(fromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertTrue(seen.toString().contains("ERR_AUTH_DENIED FmWeixin:"));
    }
}
