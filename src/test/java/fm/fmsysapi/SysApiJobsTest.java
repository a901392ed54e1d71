/*
 * Tests how MainActivity connects system features to the native side. These are the splash dialog,
 * key forwarding, battery level and unknown tools through module.runNative, the SMS composer, the
 * camera permission answer, status bar tint and visualizer capture. setUp builds the activity and
 * idles the looper so posted start-up work runs. It then resets NativeSide, so start-up calls are
 * not counted. answerPermission replies to the latest permission request the way the system would.
 */
package fm.fmsysapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVisualizer;
import org.telnotor.miniErp.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SysApiJobsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NativeSide.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the same result for every permission in the last request. Started activities are
     * cleared first, so getNextStartedActivity then returns only what the answer launched.
     */
    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    @Test
    public void splashShowsAtStartAndHidesOnScreenFalse() {
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        SplashScreen.screen(false);
        idle();
        assertFalse(splash.isShowing());
    }

    /**
     * Returns onKeyDown's result, true when the key was handled.
     */
    private boolean key(int code) {
        return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void backAndMenuReachTheNativeSideOnlyAfterInit() {
        // With bInitKayDown false, back reaches no native call. After init, each forwarded key
        // records its code and its name: menu is 82, back is "KEYCODE_BACK".
        FmKeyCallback.bInitKayDown = false;
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(NativeSide.calls().isEmpty());
        FmKeyCallback.initKaydownCallBack();
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertEquals("KEYCODE_BACK", NativeSide.last("fm.fmsysapi.FmKeyCallback.onKeyDownCallBack")[1]);
        assertTrue(key(KeyEvent.KEYCODE_MENU));
        assertEquals(82, NativeSide.last("fm.fmsysapi.FmKeyCallback.onKeyDownCallBack")[0]);
        // An unhandled key returns false and records nothing, so only back and menu were sent, 2
        // calls.
        assertFalse(key(KeyEvent.KEYCODE_A));
        assertEquals(2, NativeSide.calls().size());
    }

    @Test
    public void batteryBroadcastSetsTheLevelThatRunNativeReturns() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        idle();
        // Level 45 on scale 100 gives 45 / 100 = "0.45"; a tool name that runNative does not know
        // gives null.
        assertEquals("0.45", module.runNative("getBatteryLevel", ""));
        assertNull(module.runNative("noSuchTool", ""));
    }

    @Test
    public void smsOpensTheComposerOnceSendSmsIsGranted() {
        // sendSms returns "" at once and only asks for SEND_SMS. The composer opens after the
        // grant with "smsto:" plus the number and the body in sms_body.
        assertEquals("", module.runNative("sendSms", "{\"number\":\"10086\",\"body\":\"你好\"}"));
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("你好", sms.getStringExtra("sms_body"));
    }

    @Test
    public void cameraAuthorizeAnswersOneWhenGrantedAndTwoWhenDenied() {
        // "0" is returned while the request is pending, and nothing is sent natively until it is
        // answered. A grant then sends "1" and a denial "2".
        assertEquals("0", Visualizer.getCameraAuthorize());
        assertNull(NativeSide.last("fm.fmsysapi.Visualizer.cameraAuthorize"));
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("1", NativeSide.last("fm.fmsysapi.Visualizer.cameraAuthorize")[0]);
        assertEquals("0", Visualizer.getCameraAuthorize());
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("2", NativeSide.last("fm.fmsysapi.Visualizer.cameraAuthorize")[0]);
    }

    @Test
    public void resumeKeepsTheThemeColourAndAColourTintsTheBar() {
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.statusBarColor });
        // After resume the bar keeps the theme's statusBarColor (1 is only the fallback if the
        // attribute is missing) and the system-bar-backgrounds flag is set. A true tint with
        // "#FF0000" makes it red, and false clears the flag.
        assertEquals(theme.getColor(0, 1), activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        Util.setStatusBarTint(true, "#FF0000");
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        Util.setStatusBarTint(false, "");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** The audio device: Robolectric's visualizer with the capture sizes of a device. */
    @Implements(android.media.audiofx.Visualizer.class)
    public static class AudioDevice extends ShadowVisualizer {
        /**
         * Every visualizer created under this shadow reports a capture size range of 128 to 1024.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] { 128, 1024 };
        }
    }

    @Test
    @Config(shadows = AudioDevice.class)
    public void visualizerSendsWaveformThenFftUntilClosed() {
        // Counts release calls on the source; an array lets the anonymous class update it.
        final int[] released = { 0 };
        Visualizer.initCallBack();
        Visualizer.getWaveData("music", false);
        // Visualizer.visualizer holds the current device, and is extracted again after the switch
        // because a new device is built then.
        ShadowVisualizer device = Shadow.extract(Visualizer.visualizer);
        ShadowVisualizer.VisualizerSource source = new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                waveform[0] = 1;
                waveform[1] = -2;
                return 0;
            }

            @Override
            public int getFft(byte[] fft) {
                fft[1] = -5;
                fft[2] = 3;
                fft[3] = 4;
                return 0;
            }

            @Override
            public void release() {
                released[0]++;
            }
        };
        device.setSource(source);
        device.triggerDataCapture();
        // The waveform bytes 1 and -2 lead the text, and the rest of the zero-filled buffer
        // follows as 0.
        assertTrue(((String) NativeSide.last("fm.fmsysapi.Visualizer.onWaveDataArrived")[0]).startsWith("1, -2, 0, "));
        // Asking for FFT data releases the first device (count 1) and starts a new one.
        Visualizer.getWaveData("music", true);
        assertEquals(1, released[0]);
        device = Shadow.extract(Visualizer.visualizer);
        device.setSource(source);
        device.triggerDataCapture();
        assertTrue(((String) NativeSide.last("fm.fmsysapi.Visualizer.onFFTDataArrived")[0]).startsWith("5, 5, 0, "));
        // Closing releases the second device, bringing the count to 2.
        Visualizer.closeWave();
        assertEquals(2, released[0]);
    }
}
