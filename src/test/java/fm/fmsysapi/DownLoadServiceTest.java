/*
 * Tests the APK download service against a local HTTP server on a free loopback port that serves
 * the seven bytes "APKDATA" and logs every Range header it gets. A download is started either by
 * FmNotice.startDownApk or by a saved download record plus a connectivity broadcast.
 * runStartedService then runs the service that was started and waits for the named native
 * callback. setUp resets NativeSide and clears earlier started services, so each test sees only
 * what its own calls start.
 */
package fm.fmsysapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import nativeside.NativeSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.telnotor.miniErp.MainActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
    /**
     * One entry per request, holding the Range header as text, or "null" when the header is absent
     * (String.valueOf); tests compare ranges.toString().
     */
    private final List<String> ranges = new ArrayList<String>();
    private HttpServer server;
    private Application app;
    private File apk, temp;

    @Before
    public void setUp() throws IOException {
        NativeSide.reset();
        // Port 0 lets the system pick a free port, which url() reads back from the running server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /apk answers a Range with the rest (206), /old ignores it (200); anything else is a 404.
        server.createContext("/apk", exchange -> send(exchange, true));
        server.createContext("/old", exchange -> send(exchange, false));
        server.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        // MainActivity is set up before the started services are cleared, so a service it may
        // start cannot be mistaken for the download.
        shadowOf(app).clearStartedServices();
        apk = new File(app.getFilesDir(), "new.apk");
        temp = new File(app.getCacheDir(), "new.apk.tmp");
    }

    /**
     * Worked case: "bytes=3-" loses its non-digits to give 3, so the reply is 206 with the last 4
     * bytes "DATA"; with no header, or from /old, from stays 0 and the full body goes out with
     * 200.
     */
    private void send(HttpExchange exchange, boolean ranged) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(String.valueOf(range));
        byte[] body = "APKDATA".getBytes();
        int from = ranged && range != null ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        exchange.getResponseBody().write(body, from, body.length - from);
        exchange.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Takes the next started service intent, runs it through create and startCommand, requires the
     * callback named by result to be recorded, and returns the downloaded file's text, or null if
     * no file was written.
     */
    private String runStartedService(String result) throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
        assertNotNull(NativeSide.await("fm.fmsysapi.NativeCall." + result));
        assertFalse(DownLoadService.isDownloading);
        return apk.exists() ? new String(Files.readAllBytes(apk.toPath())) : null;
    }

    @Test
    public void downloadSavesItselfAndAServerAnswering200RewritesTheTempFile() throws Exception {
        Files.write(temp.toPath(), "junk".getBytes());
        FmNotice.startDownApk(apk.getPath(), temp.getPath(), url("/old"));
        // The saved record holds the URL, the target path and the temp path, in that order.
        assertArrayEquals(new String[] { url("/old"), apk.getPath(), temp.getPath() }, Util.getFromDownSp());
        assertEquals("APKDATA", runStartedService("downApkSuccess"));
        // The temp file held 4 bytes ("junk"), so the service asked for bytes=4-. /old ignored the
        // range and replied 200, and the result is plain APKDATA with no junk in front.
        assertEquals("[bytes=4-]", ranges.toString());
        assertFalse(temp.exists());
    }

    @Test
    public void aFailingServerGivesDownApkFailed() throws Exception {
        FmNotice.startDownApk(apk.getPath(), temp.getPath(), url("/missing"));
        assertNull(runStartedService("downApkFailed"));
        assertNull(NativeSide.last("fm.fmsysapi.NativeCall.downApkSuccess"));
    }

    /**
     * Marks a connected network of the given type as active, broadcasts CONNECTIVITY_ACTION and
     * idles the main looper so receivers run before the test checks.
     */
    private void networkBecomes(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiComingBackResumesASavedUnfinishedDownload() throws Exception {
        Files.write(temp.toPath(), "APK".getBytes());
        Util.saveToDownSP(url("/apk"), apk.getPath(), temp.getPath());
        networkBecomes(ConnectivityManager.TYPE_MOBILE);
        // A mobile network starts no service; only the later Wi-Fi change resumes the download.
        assertNull(shadowOf(app).peekNextStartedService());
        networkBecomes(ConnectivityManager.TYPE_WIFI);
        assertEquals("APKDATA", runStartedService("downApkSuccess"));
        // The 3 saved bytes "APK" led to bytes=3-, and the 206 reply "DATA" completes them to
        // APKDATA.
        assertEquals("[bytes=3-]", ranges.toString());
    }
}
