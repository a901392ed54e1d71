/*
 * Tests local notifications. FmNotice.addLoctionNotify schedules an AlarmManager alarm, and fire()
 * triggers the next scheduled alarm and idles the main looper so the receiver's work runs. In the
 * background, an alarm posts a notification and a window banner that goes away after three
 * seconds, and tapping the notification reaches onClickNotice. In the foreground, the text goes to
 * onUMessage only once initCallback has run, and delLoctionNotify removes the alarm.
 */
package fm.fmsysapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.telnotor.miniErp.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifyTest {
    private ActivityController<MainActivity> controller;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        NativeSide.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Alarms are read from the activity's AlarmManager shadow, which records what
        // addLoctionNotify schedules.
        alarms = shadowOf(controller.get().getSystemService(AlarmManager.class));
    }

    private void fire() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The banners among the windows (the others are the activity's and the splash's). */
    private static List<View> banners() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        List<View> banners = new ArrayList<View>();
        for (View view : windows.getViews())
            if (view instanceof RelativeLayout)
                banners.add(view);
        return banners;
    }

    @Test
    public void inTheBackgroundTheAlarmShowsBannerAndNotificationWhoseTapReachesTheNativeSide() {
        FmNotice.addLoctionNotify(60, "开会", "meeting", "7");
        // Pausing puts the app in the background, and the overlay permission lets the banner
        // window be added.
        controller.pause();
        ShadowSettings.setCanDrawOverlays(true);
        fire();
        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        assertEquals("遥知", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("开会", notification.extras.getString(Notification.EXTRA_TEXT));
        RelativeLayout banner = (RelativeLayout) banners().get(0);
        // The banner's fourth child holds the notice text.
        assertEquals("开会", ((TextView) banner.getChildAt(3)).getText().toString());
        // Three seconds of main-looper time are enough for the banner to remove itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(banners().isEmpty());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The callback is set up before the tap intent is delivered, so onClickNotice reaches the
        // native side with the text.
        OnMessageReceive.initCallback();
        controller.newIntent(tap);
        assertEquals("开会", NativeSide.last("fm.fmsysapi.OnMessageReceive.onClickNotice")[0]);
    }

    @Test
    public void inTheForegroundTheTextGoesToOnUMessageAfterInitAndDelCancelsTheAlarm() {
        // The flag is static, so it is cleared here; with it false, the first foreground alarm
        // reaches no native call.
        OnMessageReceive.bInitCallback = false;
        FmNotice.addLoctionNotify(60, "开会", "meeting", "7");
        fire();
        assertNull(NativeSide.last("fm.fmsysapi.OnMessageReceive.onUMessage"));
        OnMessageReceive.initCallback();
        // A fresh alarm is added for the second fire, now after initCallback.
        FmNotice.addLoctionNotify(60, "开会", "meeting", "7");
        fire();
        assertEquals("开会", NativeSide.last("fm.fmsysapi.OnMessageReceive.onUMessage")[0]);
        assertTrue(banners().isEmpty());

        FmNotice.addLoctionNotify(60, "开会", "meeting", "7");
        // The same tag and id passed to delLoctionNotify leave no scheduled alarm.
        FmNotice.delLoctionNotify("meeting", "7", false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
