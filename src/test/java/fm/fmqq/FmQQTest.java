/*
 * Checks FmQQ's QQ login and sharing calls through the intents they start from MainActivity and
 * the callbacks NativeSide records. setUp clears the static mTencent, builds the activity, idles
 * the looper and registers app id 1101, so each test starts with a newly registered client.
 * started takes the next intent launched for a result, and answer feeds it a reply in the response
 * extra, as the QQ app would. Login checks the order of the two native callbacks; the share tests
 * check the extras on each intent.
 */
package fm.fmqq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import nativeside.NativeSide;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.telnotor.miniErp.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FmQQTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        NativeSide.reset();
        FmQQ.mTencent = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // registerApp answers with the string "true", like the other string-returning calls
        // checked below.
        assertEquals("true", FmQQ.registerApp("1101", "secret"));
    }

    private ShadowActivity.IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * The reply goes in the response extra, where the login and share handlers read it, as the
     * assertions below show.
     */
    private void answer(ShadowActivity.IntentForResult request, int resultCode, String response) {
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().putExtra("response", response));
    }

    @Test
    public void canOpenqqOnlyWhenQQIsInstalled() {
        // No QQ package is installed at first; installing com.tencent.mobileqq changes the answer
        // to "true".
        assertEquals("false", FmQQ.canOpenqq());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        assertEquals("true", FmQQ.canOpenqq());
    }

    @Test
    public void loginSendsTheLoginThenTheUserInfo() throws Exception {
        // Login starts QQ for a result with request code 11101, the get_simple_userinfo scope and
        // the app id.
        assertEquals("true", FmQQ.authorizeRequest("s"));
        ShadowActivity.IntentForResult login = started();
        assertEquals(11101, login.requestCode);
        assertEquals("com.tencent.mobileqq", login.intent.getPackage());
        assertEquals("get_simple_userinfo", login.intent.getStringExtra("scope"));
        assertEquals("1101", login.intent.getStringExtra("appid"));
        String json = "{\"openid\":\"o1\",\"access_token\":\"t1\",\"expires_in\":\"7776000\"}";
        // A full reply with openid, token and expiry goes to onSSOSus unchanged and then leads to
        // a user-info result that carries the same openid.
        answer(login, Activity.RESULT_OK, json);
        assertEquals(new JSONObject(json).toString(), NativeSide.last("fm.fmqq.FmQQ.onSSOSus")[0]);
        assertEquals("o1", new JSONObject((String) NativeSide.last("fm.fmqq.FmQQ.onUserInfo")[0]).getString("openid"));

        NativeSide.reset();
        FmQQ.authorizeRequest("s");
        // A reply with only an openid still reaches onSSOSus, but no user info follows.
        answer(started(), Activity.RESULT_OK, "{\"openid\":\"o2\"}");
        assertEquals("{\"openid\":\"o2\"}", NativeSide.last("fm.fmqq.FmQQ.onSSOSus")[0]);
        assertNull(NativeSide.last("fm.fmqq.FmQQ.onUserInfo"));

        NativeSide.reset();
        FmQQ.authorizeRequest("s");
        // A cancelled login records no native call at all.
        answer(started(), Activity.RESULT_CANCELED, null);
        assertTrue(NativeSide.calls().isEmpty());
    }

    @Test
    public void imageShareSharesACopyInSdtemp() throws Exception {
        // External storage must be mounted for the copy into sdtemp.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        Files.write(image.toPath(), new byte[] { 1, 2, 3 });
        // Sharing an image copies it, with the same name and bytes, into sdtemp and shares the
        // copy with req_type 5; the second argument "1" becomes cflag 1.
        FmQQ.sendImageContent(image.getPath(), "1");
        ShadowActivity.IntentForResult share = started();
        File copy = new File(Environment.getExternalStorageDirectory(), "sdtemp/pic.png");
        assertEquals(copy.getPath(), share.intent.getStringExtra("imageLocalUrl"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
        assertEquals(5, share.intent.getIntExtra("req_type", 0));
        assertEquals(1, share.intent.getIntExtra("cflag", 0));
        assertEquals("shareToQQ", share.intent.getStringExtra("request"));
        // A path ending in a slash names no file, so nothing is started.
        FmQQ.sendImageContent(image.getParent() + "/", "0");
        assertNull(started());
    }

    @Test
    public void textGoesToQQOrQzoneAndLinkCarriesItsParts() {
        // Text goes to shareToQQ for "0" and to shareToQzone for "1".
        FmQQ.sendTextContent("hi", "0");
        ShadowActivity.IntentForResult share = started();
        assertEquals("shareToQQ", share.intent.getStringExtra("request"));
        assertEquals("hi", share.intent.getStringExtra("title"));
        FmQQ.sendTextContent("hi", "1");
        assertEquals("shareToQzone", started().intent.getStringExtra("request"));

        FmQQ.sendLinkContent("T", "S", "http://u", "http://i.png", "0");
        share = started();
        assertEquals("T", share.intent.getStringExtra("title"));
        assertEquals("S", share.intent.getStringExtra("summary"));
        assertEquals("http://u", share.intent.getStringExtra("targetUrl"));
        assertEquals("http://i.png", share.intent.getStringExtra("imageUrl"));
        assertEquals(0, share.intent.getIntExtra("cflag", 0));
        // Standard output is captured while answering the share and restored in finally even if
        // the answer throws; the check looks for the onComplete line printed with the reply.
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            answer(share, Activity.RESULT_OK, "{\"ret\":0}");
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString(), seen.toString().contains(" onComplete:{\"ret\":0}"));
    }
}
