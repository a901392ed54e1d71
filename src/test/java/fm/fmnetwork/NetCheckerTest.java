/*
 * Drives NetChecker through Robolectric's shadow ConnectivityManager: the test sets the active
 * network, reads netState, and sends CONNECTIVITY_ACTION broadcasts to see which netchanged calls
 * NativeSide records. netState gives 1 for wifi, 0 for mobile and -1 when no network is active.
 * Broadcasts reach the native side only after afterCppInit has been called, which is why the test
 * checks one change before that call and two after it.
 */
package fm.fmnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import nativeside.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.telnotor.miniErp.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NetCheckerTest {
    private static final String CHANGED = "fm.fmnetwork.NetChecker.netchanged";

    /**
     * Builds a connected NetworkInfo of the given type and sets its type name by reflection to
     * WIFI or MOBILE, the name reported alongside the state.
     */
    private static NetworkInfo network(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        return info;
    }

    /**
     * Sets the active network, broadcasts the change and idles the main looper so registered
     * receivers have run before the caller asserts.
     */
    private static void broadcast(ShadowConnectivityManager manager, NetworkInfo info) {
        manager.setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stateAndChangesOfTheActiveNetwork() {
        NativeSide.reset();
        // Puts NetChecker's statics back to -2 and not initialised before MainActivity is built,
        // so nothing carries over from another test.
        ReflectionHelpers.setStaticField(NetChecker.class, "nState", -2);
        ReflectionHelpers.setStaticField(NetChecker.class, "isInit", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        manager.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, NetChecker.netState());
        manager.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals(0, NetChecker.netState());
        manager.setActiveNetworkInfo(null);
        assertEquals(-1, NetChecker.netState());

        // Before afterCppInit a change is not forwarded, so nothing is recorded.
        broadcast(manager, network(ConnectivityManager.TYPE_MOBILE));
        assertNull(NativeSide.last(CHANGED));
        NetChecker.afterCppInit();
        // After afterCppInit each broadcast forwards the state and a name: losing the network
        // gives -1 with "no network", and wifi gives 1 with "WIFI".
        broadcast(manager, null);
        assertArrayEquals(new Object[] { -1, "no network" }, NativeSide.last(CHANGED));
        broadcast(manager, network(ConnectivityManager.TYPE_WIFI));
        assertArrayEquals(new Object[] { 1, "WIFI" }, NativeSide.last(CHANGED));
        assertEquals(1, NetChecker.netState());

        // OpenNet starts the system wireless settings screen.
        NetChecker.OpenNet();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
