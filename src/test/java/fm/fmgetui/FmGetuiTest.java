/*
 * Drives the app's push handling end to end under Robolectric. Each test sets up MainActivity,
 * which picks a push SDK from system properties: type 0 with neither vendor property set, 1 with
 * ro.miui.ui.version.name set, and 2 with ro.build.version.emui at 4.1. Tests then feed events by
 * running GeTuiIntentService directly or by broadcasting receiver intents, and read what reached
 * the native layer from NativeSide's recorded calls. MessageHandler.initCallback gates delivery:
 * client ids and foreground messages handled before it are not passed to native. setUp resets the
 * static state of NativeSide, MessageHandler and FmNotice, which tests change and which would
 * otherwise carry into the next test.
 */
package fm.fmgetui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.GTIntentService;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.telnotor.miniErp.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FmGetuiTest {
    /**
     * The payload has title, description and text fields. The tests expect title and description
     * to become the notification's title and text, and the text value ("order/7") to become the
     * "message" extra of the intents that open the app.
     */
    private static final String MSG = "{\"title\":\"新订单\",\"description\":\"订单已发货\",\"text\":\"order/7\"}";
    /**
     * Robolectric's application, through which the started services, broadcasts, preferences and
     * system services checked below are all read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        NativeSide.reset();
        // With the flag cleared, every test begins before the native callback is ready and calls
        // initCallback itself at the point its checks need.
        MessageHandler.bInitCallback = false;
        // -1 is neither of the values the tests observe after resume (0) and after pause (1), so
        // those assertions prove the lifecycle set them.
        MessageHandler.mAppStatue = -1;
        // Starting the count at 0 lets the badge count asserted in the background test equal the
        // two messages that test delivers.
        MessageHandler.msg_num = 0;
        MessageHandler.resetStartMsg();
        // FmNotice keeps its notification builder in a static field. Nulling it through
        // ReflectionHelpers stops a builder from an earlier test being reused here.
        ReflectionHelpers.setStaticField(FmNotice.class, "mBuilder", null);
    }

    /**
     * Passing null means a plain launch. Idling the main looper afterwards lets the work posted
     * during startup run before any assertion reads its effects.
     */
    private ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Scans every service the application started and returns the first one aimed at
     * GeTuiIntentService. It returns null when none was started, which is what the MiPush test
     * expects.
     */
    private Intent startedGetuiService() {
        for (Intent intent : shadowOf(app).getAllStartedServices())
            if (GeTuiIntentService.class.getName().equals(intent.getComponent().getClassName()))
                return intent;
        return null;
    }

    /**
     * Plays the SDK's part by creating the service and issuing one start command with flags 0 and
     * start id 1. It then idles so that anything the service posted to the main looper has run.
     */
    private void getuiDelivers(Intent intent) {
        Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The payload is encoded as UTF-8 bytes, the form the service reads from EXTRA_PAYLOAD. The
     * non-ASCII title survives the round trip this way.
     */
    private Intent getuiMessage(String msg) {
        return new Intent(app, GeTuiIntentService.class).setAction(GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, msg.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Addresses the broadcast to this application's package before sending it, then idles so the
     * receiver's effects can be asserted right away.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The kind selects what the MiPush receiver treats the intent as: registration, message or
     * click. Content is the raw payload and may be null.
     */
    private Intent miPush(String kind, String content) {
        return new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_KIND, kind)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, content);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Every matching broadcast overwrites found, so the last one sent with the action wins, or
     * null if there was none. A later badge reset therefore hides an earlier update.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                found = intent;
        return found;
    }

    @Test
    public void getuiRegistersAndItsClientIdReachesNativeAfterInitCallback() {
        start(null);
        assertEquals(0, FmGetuiTools.PUSH_SDK_TYPE);
        // The id returned by getClientid must equal the client-id extra on the intent the SDK sent
        // to GeTuiIntentService.
        Intent cid = startedGetuiService();
        String id = FmGetuiTools.getClientid();
        assertNotNull(id);
        assertEquals(id, cid.getStringExtra(GTIntentService.EXTRA_CLIENT_ID));
        // Delivered before initCallback, the client id is held back and no onClientid call is
        // recorded.
        getuiDelivers(cid);
        assertNull(NativeSide.last("fm.fmgetui.NativeCall.onClientid"));
        MessageHandler.initCallback();
        // Replaying the very same intent after initCallback passes exactly that id to native as
        // the only argument.
        getuiDelivers(cid);
        assertArrayEquals(new Object[] { id }, NativeSide.last("fm.fmgetui.NativeCall.onClientid"));
    }

    @Test
    public void miuiRegistersWithMiPushWithTheManifestIds() {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // initCallback comes before start here, so the registration result reaches native as soon
        // as it arrives during startup.
        MessageHandler.initCallback();
        start(null);
        assertEquals(1, FmGetuiTools.PUSH_SDK_TYPE);
        assertNull(startedGetuiService());
        // getMiPushMetaData returns the two ids read from the manifest metadata, and registration
        // stores the first one as appId in the "mipush" preferences.
        assertArrayEquals(new String[] { "2882303761500000000", "5100000000000" }, SystemUtil.getMiPushMetaData(app));
        assertEquals("2882303761500000000", app.getSharedPreferences("mipush", 0).getString("appId", null));
        String regId = FmGetuiTools.getClientid();
        assertNotNull(regId);
        assertArrayEquals(new Object[] { regId }, NativeSide.last("fm.fmgetui.NativeCall.onClientid"));
        // Three register broadcasts that carry nothing usable: no arguments, an empty argument
        // list, and a result code with a bogus argument. None of them may produce a second
        // onClientid.
        broadcast(miPush(PushMessageReceiver.KIND_REGISTER, null));
        broadcast(miPush(PushMessageReceiver.KIND_REGISTER, null).putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>()));
        broadcast(miPush(PushMessageReceiver.KIND_REGISTER, null).putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 70000001L)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>(Arrays.asList("bogus"))));
        assertEquals(1, NativeSide.calls().stream().filter(c -> c.name.endsWith("onClientid")).count());
    }

    @Test
    public void emuiFromVersion4RegistersWithHmsAndKeepsTheToken() {
        // isEmuiOver4 compares the version numerically: 3.1 is below 4 and 10.0 is above.
        // Comparing the strings as text would put "10.0" before "4".
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.1");
        assertFalse(SystemUtil.isEmuiOver4());
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        assertTrue(SystemUtil.isEmuiOver4());
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_4.1");
        MessageHandler.initCallback();
        start(null);
        assertEquals(2, FmGetuiTools.PUSH_SDK_TYPE);
        // The HMS token is kept in the "token_config" preferences under "hwtoken". getClientid
        // returns the same value, and it reaches native exactly once.
        String token = app.getSharedPreferences("token_config", 0).getString("hwtoken", "");
        assertFalse(token.isEmpty());
        assertEquals(token, FmGetuiTools.getClientid());
        assertArrayEquals(new Object[] { token }, NativeSide.last("fm.fmgetui.NativeCall.onClientid"));
        assertEquals(1, NativeSide.calls().stream().filter(c -> c.name.endsWith("onClientid")).count());
    }

    @Test
    public void backgroundMessageShowsBannerAndNotificationAndTheBannerTapOpensTheApp() {
        // Granting overlay drawing is a precondition for the banner windows counted further down.
        ShadowSettings.setCanDrawOverlays(true);
        MessageHandler.initCallback();
        // Pausing right after start puts the app in the background state (mAppStatue 1, as the
        // last test asserts). Messages then become notifications instead of native calls.
        start(null).pause();
        getuiDelivers(getuiMessage(MSG));
        // FmNotice reuses its builder, whose build() gives the same object: read it before the next
        Notification first = notifications().getNotification(1);
        assertEquals("新订单", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("订单已发货", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("order/7", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("message"));
        // A second message still produces no onUMessage. It posts notification id 2, whose intent
        // carries "order/8", and raises the badge count to 2.
        getuiDelivers(getuiMessage(MSG.replace("order/7", "order/8")));
        assertNull(NativeSide.last("fm.fmgetui.NativeCall.onUMessage"));
        assertEquals(2, notifications().size());
        assertEquals("order/8", shadowOf(notifications().getNotification(2).contentIntent).getSavedIntent().getStringExtra("message"));
        assertEquals(2, lastBroadcast("android.intent.action.BADGE_COUNT_UPDATE").getIntExtra("badge_count", -1));

        // Collects banner title views from every window added through the window manager. The
        // "title_id" resource id is resolved at runtime by getTSource.
        List<TextView> titles = new ArrayList<TextView>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (view.findViewById(MessageHandler.getTSource(app, "title_id", "id")) instanceof TextView)
                titles.add((TextView) view.findViewById(MessageHandler.getTSource(app, "title_id", "id")));
        // There is one banner per message, and the first banner shows the first title. The title's
        // parent view is the clickable banner.
        assertEquals(2, titles.size());
        assertEquals("新订单", titles.get(0).getText().toString());
        View banner = (View) titles.get(0).getParent();
        // Clearing earlier starts lets the next started activity be the one launched by the banner
        // tap rather than the startup launch.
        shadowOf(app).clearNextStartedActivities();
        // Tapping the first banner opens MainActivity with that banner's message and cancels
        // notification 1, leaving only notification 2.
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("order/7", open.getStringExtra("message"));
        assertNull(notifications().getNotification(1));
        assertEquals(1, notifications().size());
    }

    @Test
    public void foregroundMessageGoesToNativeOnlyAfterInitCallback() {
        // Started without pausing, the app stays in the foreground, so a message produces no
        // notification. Only after initCallback does native receive the whole payload string.
        start(null);
        getuiDelivers(getuiMessage(MSG));
        assertNull(NativeSide.last("fm.fmgetui.NativeCall.onUMessage"));
        MessageHandler.initCallback();
        getuiDelivers(getuiMessage(MSG));
        assertArrayEquals(new Object[] { MSG }, NativeSide.last("fm.fmgetui.NativeCall.onUMessage"));
        assertEquals(0, notifications().size());
    }

    @Test
    public void tapOnNotificationReachesNativeAndAColdStartHoldsIt() {
        // A "message" extra on the launch intent is held as the start message until resetStartMsg
        // empties it to "".
        ActivityController<MainActivity> controller = start(new Intent().putExtra("message", "order/7"));
        assertEquals("order/7", MessageHandler.startMsg());
        MessageHandler.resetStartMsg();
        assertEquals("", MessageHandler.startMsg());
        MessageHandler.initCallback();
        // Once initCallback has run, a new intent carrying a message goes straight to native as
        // onClickNotice.
        controller.newIntent(new Intent().putExtra("message", "order/9"));
        assertArrayEquals(new Object[] { "order/9" }, NativeSide.last("fm.fmgetui.NativeCall.onClickNotice"));
    }

    @Test
    public void hmsOpenedNotificationIsCancelledAndItsMessageReachesNative() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_5.0");
        start(null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are posted directly, with ids 5 and 6, to stand in for ones shown by
        // HMS.
        manager.notify(5, new Notification.Builder(app, "hms").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        manager.notify(6, new Notification.Builder(app, "hms").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        // Opening id 5 leaves the notification manager empty, so id 6 is cancelled as well. The
        // pushMsg value reaches native as onClickNotice without initCallback having been called in
        // this test.
        broadcast(new Intent(PushReceiver.ACTION_EVENT).putExtra(PushReceiver.EXTRA_EVENT, "NOTIFICATION_OPENED")
                .putExtra("pushNotifyId", 5).putExtra("pushMsg", "order/7"));
        assertEquals(0, notifications().size());
        assertArrayEquals(new Object[] { "order/7" }, NativeSide.last("fm.fmgetui.NativeCall.onClickNotice"));
    }

    @Test
    public void miPushForegroundMessageAndClickReachNativeAndTheClickOpensTheApp() {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        MessageHandler.initCallback();
        start(null);
        // A MiPush message broadcast with the app in the foreground hands the whole payload to
        // onUMessage.
        broadcast(miPush(PushMessageReceiver.KIND_MESSAGE, MSG));
        assertArrayEquals(new Object[] { MSG }, NativeSide.last("fm.fmgetui.NativeCall.onUMessage"));
        shadowOf(app).clearNextStartedActivities();
        // The click broadcast launches MainActivity with the payload's text field as its "message"
        // extra and hands the whole payload to onClickNotice.
        broadcast(miPush(PushMessageReceiver.KIND_CLICKED, MSG));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("order/7", open.getStringExtra("message"));
        assertArrayEquals(new Object[] { MSG }, NativeSide.last("fm.fmgetui.NativeCall.onClickNotice"));
    }

    @Test
    public void resumeResetsTheBadgeByManufacturerAndPauseMarksBackground() {
        MessageHandler.initCallback();
        ActivityController<MainActivity> controller = start(null);
        // Resume sets the foreground state 0 and calls onResumed with "", since no start message
        // is held. It also broadcasts a badge reset to 0 carrying this package name.
        assertEquals(0, MessageHandler.mAppStatue);
        assertArrayEquals(new Object[] { "" }, NativeSide.last("fm.fmgetui.NativeCall.onResumed"));
        Intent badge = lastBroadcast("android.intent.action.BADGE_COUNT_UPDATE");
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        controller.pause();
        assertEquals(1, MessageHandler.mAppStatue);
        // With a different manufacturer set, resume resets the badge through a different launcher
        // broadcast, with notificationNum 0.
        ShadowBuild.setManufacturer("vivo");
        controller.resume();
        assertEquals(0, lastBroadcast("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM").getIntExtra("notificationNum", -1));
    }
}
