/*
 * Stand-in for the native (C++/QML) part of the app. Robolectric shadows give every `native` method
 * of the project a body that records the call (class, method, arguments), in order, and prints it,
 * so that the start and the tests read what reached the native side. The shadows are registered
 * for every run in src/test/resources/robolectric.properties.
 */
package nativeside;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gives the project's native methods Java bodies under Robolectric: each shadow class below names
 * a project class by className, and each of its methods only passes the call and its arguments to
 * record, which appends a Call to one shared list and prints it. Unlike the native side, these
 * bodies do nothing else and return nothing. Tests read the list through calls, last and await,
 * which take copies under the same lock that record and reset use. That lets calls made on worker
 * threads be read while they arrive, and reset empties the list between runs.
 */
public class NativeSide {

    /** One call that reached the native side: "class.method" and its arguments. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // Byte arrays print by length only, so a 460800-byte camera frame shows as
                // byte[460800]; any other argument uses its own toString.
                text.append(i > 0 ? ", " : "").append(arg instanceof byte[] ? "byte[" + ((byte[]) arg).length + "]" : arg);
            }
            return text.append(')').toString();
        }
    }

    private static final List<Call> calls = new ArrayList<Call>();

    static void record(String cls, String method, Object... args) {
        Call call = new Call(cls + "." + method, args);
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("native side <- " + call);
    }

    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
    }

    public static List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    /** The arguments of the last call of name ("fm.fmnetwork.FmHttpExtends.finished"), or null. */
    public static Object[] last(String name) {
        List<Call> all = calls();
        // Scanning from the end makes the newest call of that name win.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).name.equals(name))
                return all.get(i).args;
        }
        return null;
    }

    /** Runs the main looper until a call of name arrives, for up to ten seconds; its arguments or null. */
    public static Object[] await(String name) throws InterruptedException {
        // Each pass idles the main looper so that posted callbacks run, then sleeps; 1000 passes
        // of 10 ms give the ten seconds, plus the time idle takes.
        for (int i = 0; i < 1000 && last(name) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return last(name);
    }

    @Implements(className = "fm.fmsysapi.FmKeyCallback", isInAndroidSdk = false)
    public static class FmKeyCallbackShadow {
        @Implementation protected static void onKeyDownCallBack(int a, String b) { record("fm.fmsysapi.FmKeyCallback", "onKeyDownCallBack", a, b); }
    }

    @Implements(className = "fm.fmsysapi.NativeCall", isInAndroidSdk = false)
    public static class SysNativeCallShadow {
        @Implementation protected static void callNativeFileBack(String a) { record("fm.fmsysapi.NativeCall", "callNativeFileBack", a); }
        @Implementation protected static void downApkSuccess() { record("fm.fmsysapi.NativeCall", "downApkSuccess"); }
        @Implementation protected static void downApkFailed() { record("fm.fmsysapi.NativeCall", "downApkFailed"); }
    }

    @Implements(className = "fm.fmsysapi.OnMessageReceive", isInAndroidSdk = false)
    public static class OnMessageReceiveShadow extends org.robolectric.shadows.ShadowBroadcastReceiver {
        @Implementation protected static void onClickNotice(String a) { record("fm.fmsysapi.OnMessageReceive", "onClickNotice", a); }
        @Implementation protected static void onUMessage(String a) { record("fm.fmsysapi.OnMessageReceive", "onUMessage", a); }
    }

    @Implements(className = "fm.fmsysapi.module", isInAndroidSdk = false)
    public static class SysModuleShadow {
        @Implementation protected static void runQml(String a, String b) { record("fm.fmsysapi.module", "runQml", a, b); }
    }

    @Implements(className = "fm.fmsysapi.Visualizer", isInAndroidSdk = false)
    public static class VisualizerShadow {
        @Implementation protected static void onWaveDataArrived(String a) { record("fm.fmsysapi.Visualizer", "onWaveDataArrived", a); }
        @Implementation protected static void onFFTDataArrived(String a) { record("fm.fmsysapi.Visualizer", "onFFTDataArrived", a); }
        @Implementation protected static void cameraAuthorize(String a) { record("fm.fmsysapi.Visualizer", "cameraAuthorize", a); }
    }

    @Implements(className = "fm.fmnetwork.FmHttpExtends", isInAndroidSdk = false)
    public static class FmHttpExtendsShadow {
        @Implementation protected static void error(long a, int b, String c) { record("fm.fmnetwork.FmHttpExtends", "error", a, b, c); }
        @Implementation protected static void progress(long a, long b, long c) { record("fm.fmnetwork.FmHttpExtends", "progress", a, b, c); }
        @Implementation protected static void finished(long a) { record("fm.fmnetwork.FmHttpExtends", "finished", a); }
    }

    @Implements(className = "fm.fmcamera.FmCamera", isInAndroidSdk = false)
    public static class FmCameraShadow {
        @Implementation protected static void cameraGetData(byte[] a, int b, int c, int d) { record("fm.fmcamera.FmCamera", "cameraGetData", a, b, c, d); }
        @Implementation protected static void cameraCapData(byte[] a, int b, int c, int d) { record("fm.fmcamera.FmCamera", "cameraCapData", a, b, c, d); }
    }

    @Implements(className = "fm.fmsharefile.module", isInAndroidSdk = false)
    public static class ShareFileModuleShadow {
        @Implementation protected static void onReceiveFile(String a) { record("fm.fmsharefile.module", "onReceiveFile", a); }
        @Implementation protected static void onReceiveLink(String a) { record("fm.fmsharefile.module", "onReceiveLink", a); }
    }

    @Implements(className = "fm.fmphoto.NativeCall", isInAndroidSdk = false)
    public static class PhotoNativeCallShadow {
        @Implementation protected static void callNativeImgBack(String a) { record("fm.fmphoto.NativeCall", "callNativeImgBack", a); }
        @Implementation protected static void callNativeNvBack(String a, String b) { record("fm.fmphoto.NativeCall", "callNativeNvBack", a, b); }
        @Implementation protected static void fromJavaCancelBack(int a, int b) { record("fm.fmphoto.NativeCall", "fromJavaCancelBack", a, b); }
    }

    @Implements(className = "fm.fmmapview.MapCall", isInAndroidSdk = false)
    public static class MapCallShadow {
        @Implementation protected static void mapCallBack(int a) { record("fm.fmmapview.MapCall", "mapCallBack", a); }
    }

    @Implements(className = "fm.fmmapview.MapCallLocation", isInAndroidSdk = false)
    public static class MapCallLocationShadow {
        @Implementation protected static void mapCallBack(int a) { record("fm.fmmapview.MapCallLocation", "mapCallBack", a); }
        @Implementation protected static void loctionCallBack(int a, String b) { record("fm.fmmapview.MapCallLocation", "loctionCallBack", a, b); }
    }

    @Implements(className = "fm.fmmapview.MapTrace", isInAndroidSdk = false)
    public static class MapTraceShadow {
        @Implementation protected static void onReviceHistoryTrack(String a) { record("fm.fmmapview.MapTrace", "onReviceHistoryTrack", a); }
        @Implementation protected static void isStartedGather(int a) { record("fm.fmmapview.MapTrace", "isStartedGather", a); }
    }

    @Implements(className = "fm.fmgetui.NativeCall", isInAndroidSdk = false)
    public static class GetuiNativeCallShadow {
        @Implementation protected static void onResumed(String a) { record("fm.fmgetui.NativeCall", "onResumed", a); }
        @Implementation protected static void onClientid(String a) { record("fm.fmgetui.NativeCall", "onClientid", a); }
        @Implementation protected static void onClickNotice(String a) { record("fm.fmgetui.NativeCall", "onClickNotice", a); }
        @Implementation protected static void onUMessage(String a) { record("fm.fmgetui.NativeCall", "onUMessage", a); }
    }

    @Implements(className = "fm.fmumeng.FmUMengTools", isInAndroidSdk = false)
    public static class FmUMengToolsShadow {
        @Implementation protected static void onToken(String a) { record("fm.fmumeng.FmUMengTools", "onToken", a); }
        @Implementation protected static void onUMessage(String a) { record("fm.fmumeng.FmUMengTools", "onUMessage", a); }
        @Implementation protected static void onClickNotice(String a) { record("fm.fmumeng.FmUMengTools", "onClickNotice", a); }
    }

    @Implements(className = "fm.fmqq.FmQQ", isInAndroidSdk = false)
    public static class FmQQShadow {
        @Implementation protected static void onSSOSus(String a) { record("fm.fmqq.FmQQ", "onSSOSus", a); }
        @Implementation protected static void onUserInfo(String a) { record("fm.fmqq.FmQQ", "onUserInfo", a); }
    }

    @Implements(className = "fm.fmqq.module", isInAndroidSdk = false)
    public static class QQModuleShadow {
        @Implementation protected static void onReceiveFile(String a) { record("fm.fmqq.module", "onReceiveFile", a); }
    }

    @Implements(className = "fm.fmnetwork.NetChecker", isInAndroidSdk = false)
    public static class NetCheckerShadow extends org.robolectric.shadows.ShadowBroadcastReceiver {
        /**
         * This is an instance method, unlike the static ones above, so it records the call without
         * naming the receiver it ran on.
         */
        @Implementation protected void netchanged(int a, String b) { record("fm.fmnetwork.NetChecker", "netchanged", a, b); }
    }
}
