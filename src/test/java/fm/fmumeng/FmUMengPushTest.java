/*
 * Tests the push wrapper. The registration token reaches onToken only once initCallback has run.
 * Push intents are handled by the MessageReceive service. In the background each push posts its
 * own notification, whose tap intent opens MainActivity with the message text. In the foreground,
 * valid pushes go to onUMessage after initCallback, with no notification. A tapped notification
 * reaches startReason at launch or onClickNotice in a running activity. setUp clears NativeSide
 * and the static bInitCallback so tests do not affect each other.
 */
package fm.fmumeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garvalio.miniErp.MessageReceive;
import com.umeng.message.PushAgent;

import nativeside.NativeSide;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.telnotor.miniErp.MainActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FmUMengPushTest {
    private static final String TOKEN = "fm.fmumeng.FmUMengTools.onToken";
    private static final String MESSAGE = "fm.fmumeng.FmUMengTools.onUMessage";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        NativeSide.reset();
        FmUMengTools.bInitCallback = false;
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends the push intent that the push service would, and waits until MessageReceive handled it. */
    private static void push(String custom) throws Exception {
        // The "body" extra holds the JSON {"body":{"custom":custom}}.
        JSONObject body = new JSONObject().put("body", new JSONObject().put("custom", custom));
        MessageReceive service = Robolectric.buildService(MessageReceive.class,
                new Intent().putExtra("body", body.toString())).create().startCommand(0, 1).get();
        // The service handles the push off the test thread, so the loop polls every 10 ms, up to
        // 500 times (about 5 s), until the service stops itself. It then idles the looper so
        // posted work runs.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++)
            Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return nm.getAllNotifications();
    }

    @Test
    public void registrationIdReachesTheNativeSideOnlyAfterInitCallback() {
        start(null);
        // Looper time of REGISTER_MILLIS lets registration finish; without initCallback no token
        // is sent, yet getToken returns it.
        idleFor(PushAgent.REGISTER_MILLIS);
        assertNull(NativeSide.last(TOKEN));
        String token = FmUMengTools.getToken();
        assertTrue(token.length() > 0);

        start(null);
        FmUMengTools.initCallback();
        // After initCallback a new start sends the same token to onToken.
        idleFor(PushAgent.REGISTER_MILLIS);
        assertArrayEquals(new Object[] { token }, NativeSide.last(TOKEN));
    }

    @Test
    public void pushInTheBackgroundPostsANotificationEach() throws Exception {
        // The activity is paused and stopped so that pushes take the background path.
        start(null).pause().stop();
        push("{\"title\":\"新订单\",\"description\":\"订单 12 已付款\",\"text\":\"order:12\",\"sound\":\"default\"}");
        push("{\"title\":\"提醒\",\"text\":\"order:13\"}");
        List<Notification> all = notifications();
        assertEquals(2, all.size());
        Notification first = all.get(0), second = all.get(1);
        assertEquals("新订单", shadowOf(first).getContentTitle());
        assertEquals("订单 12 已付款", shadowOf(first).getContentText());
        // A "default" sound gives DEFAULT_ALL; without a sound only vibrate and lights are set.
        assertEquals(Notification.DEFAULT_ALL, first.defaults);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, second.defaults);
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("order:12", tap.getStringExtra("message"));
        assertEquals("order:13", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("message"));
        // Each pending intent gets its own request code, so each keeps its own message extra.
        assertNotEquals(shadowOf(first.contentIntent).getRequestCode(), shadowOf(second.contentIntent).getRequestCode());
        assertNull(NativeSide.last(MESSAGE));
    }

    @Test
    public void pushInTheForegroundGoesToTheNativeSideAfterInitCallback() throws Exception {
        start(null);
        // The "early" push comes before initCallback and text that is not JSON is dropped, so
        // neither reaches onUMessage.
        push("{\"text\":\"early\"}");
        assertNull(NativeSide.last(MESSAGE));
        FmUMengTools.initCallback();
        push("not json");
        assertNull(NativeSide.last(MESSAGE));
        push("{\"title\":\"t\",\"text\":\"order:14\"}");
        assertArrayEquals(new Object[] { "order:14" }, NativeSide.last(MESSAGE));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tappedNotificationReachesStartReasonAndOnClickNotice() throws Exception {
        start(null).pause().stop();
        push("{\"title\":\"t\",\"text\":\"order:15\"}");
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();

        // Launching with the tap intent makes startReason return its message.
        start(new Intent(tap));
        assertEquals("order:15", FmUMengTools.startReason());

        ActivityController<MainActivity> running = start(null);
        FmUMengTools.initCallback();
        // An empty message or no message extra calls nothing; only the real tap reaches
        // onClickNotice.
        running.newIntent(new Intent(tap).putExtra("message", ""));
        running.newIntent(new Intent());
        assertNull(NativeSide.last("fm.fmumeng.FmUMengTools.onClickNotice"));
        running.newIntent(tap);
        assertArrayEquals(new Object[] { "order:15" }, NativeSide.last("fm.fmumeng.FmUMengTools.onClickNotice"));
    }

    @Test
    public void deviceIdJoinsTheDeviceIdAndTheAndroidId() {
        start(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The result is the telephony device ID and the ANDROID_ID joined by "-".
        assertEquals("860001-a1b2c3", FmUMengTools.deviceId());
    }
}
