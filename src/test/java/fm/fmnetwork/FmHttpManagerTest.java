/*
 * Exercises FmHttpManager's static request methods against a local MockWebServer and checks what
 * reaches the native side through the callbacks NativeSide records under the three names below.
 * Each test builds a JSON parameter string whose url points at the server, enqueues canned
 * responses and fires a request with a numeric id. It then reads back the recorded callback
 * arguments and the request the server took. setUp clears NativeSide's record and starts the
 * server before each test, and tearDown shuts it down. The TemporaryFolder rule gives the download
 * and upload tests files that are removed after each test.
 */
package fm.fmnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import nativeside.NativeSide;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FmHttpManagerTest {
    /**
     * Callback names as NativeSide records them: FINISHED carries the request id, ERROR the id,
     * status and body, and PROGRESS the id and two byte counts, as the assertions below expect.
     */
    private static final String FINISHED = "fm.fmnetwork.FmHttpExtends.finished";
    private static final String ERROR = "fm.fmnetwork.FmHttpExtends.error";
    private static final String PROGRESS = "fm.fmnetwork.FmHttpExtends.progress";
    private final MockWebServer server = new MockWebServer();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        NativeSide.reset();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the JSON parameters from the server's /r url plus any extra fields, which must begin
     * with a comma; params("") gives only the url field.
     */
    private String params(String more) {
        return "{\"url\":\"" + server.url("/r") + "\"" + more + "}";
    }

    @Test
    public void eachMethodSendsHeadAndBodyAndKeepsTheAnswerInItsCharset() throws Exception {
        // Each row holds the FmHttpManager method name, the HTTP verb the server should see and
        // the body sent as data; get sends an empty one.
        String[][] cases = { { "get", "GET", "" }, { "post", "POST", "b1" }, { "put", "PUT", "b2" }, { "deleteRc", "DELETE", "b3" } };
        for (int i = 0; i < cases.length; i++) {
            // Cleared on every pass so the FINISHED arguments read below belong to this request's
            // id.
            NativeSide.reset();
            // Case 0 declares GBK in a content meta tag, case 1 in a meta charset attribute, and
            // later cases declare nothing; each page ends in a Chinese character and the index, so
            // a wrong decoding fails the equality check.
            String page = (i == 0 ? "<html><head><meta content=\"text/html; charset=GBK\"></head>" : i == 1 ? "<head><meta charset='GBK'><a href=\"x\">" : "") + "答" + i;
            // The first two pages are encoded in GBK as their tags say and the rest in UTF-8, with
            // no charset in a Content-Type header, so getResult has to decode by the page's own
            // declaration to match.
            server.enqueue(new MockResponse().setBody(new Buffer().write(page.getBytes(i < 2 ? "GBK" : "UTF-8"))));
            // Looks the static method up by name and passes the loop index as the long id; for the
            // get case the id is 0L.
            FmHttpExtends handle = (FmHttpExtends) FmHttpManager.class.getMethod(cases[i][0], long.class, String.class)
                    .invoke(null, i, params(",\"head\":{\"X-A\":\"v\"},\"data\":\"" + cases[i][2] + "\""));
            assertArrayEquals(new Object[] { (long) i }, NativeSide.await(FINISHED));
            assertEquals(page, handle.getResult());
            // One response is enqueued per pass, so takeRequest returns this pass's request.
            RecordedRequest request = server.takeRequest();
            assertEquals(cases[i][1], request.getMethod());
            assertEquals("v", request.getHeader("X-A"));
            assertEquals(cases[i][2], request.getBody().readUtf8());
        }
    }

    @Test
    public void errorStatusAndFailures() throws Exception {
        // A 404 reports ERROR with the id, the status code and the response body.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        FmHttpManager.post(5, params(",\"head\":{}"));
        assertArrayEquals(new Object[] { 5L, 404, "missing" }, NativeSide.await(ERROR));

        NativeSide.reset();
        // NO_RESPONSE keeps the server silent, so the request is still pending when stop() cancels
        // it; the recorded error then carries status 0, and only the id and status are checked.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        FmHttpManager.get(6, params("")).stop();
        Object[] error = NativeSide.await(ERROR);
        assertEquals(Arrays.asList(6L, 0), Arrays.asList(error[0], error[1]));

        // Parameters without a url give a handle with no request call, for get and for download
        // alike.
        assertNull(FmHttpManager.get(8, "{\"data\":\"x\"}").getRequestCall());
        assertNull(FmHttpManager.download(8, "{\"data\":\"x\"}").getRequestCall());
    }

    @Test
    public void cookiesAreKeptPerHostUntilCleared() throws Exception {
        // Three responses for three requests: the first sets sid=42, the others set nothing.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=42; Path=/"));
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // null means the cookie store is cleared first and no Cookie header is expected. Trace:
        // clear, the first request sends none and receives sid=42; the second sends sid=42; clear
        // again, the third sends none.
        for (String cookie : new String[] { null, "sid=42", null }) {
            if (cookie == null)
                FmHttpManager.clearCooker();
            NativeSide.reset();
            FmHttpManager.get(11, params(""));
            NativeSide.await(FINISHED);
            assertEquals(cookie, server.takeRequest().getHeader("Cookie"));
        }
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        // 3000 zero bytes with the last set to 7, so a truncated or shifted file differs from the
        // body.
        byte[] body = new byte[3000];
        body[2999] = 7;
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        // The a/b parent folders do not exist yet, so the download has to create them.
        File file = new File(tmp.getRoot(), "a/b/c.bin");
        FmHttpManager.download(20, params(",\"data\":\"" + file + "\""));
        assertArrayEquals(new Object[] { 20L }, NativeSide.await(FINISHED));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The last PROGRESS call reports 3000 of 3000 bytes after the id.
        assertArrayEquals(new Object[] { 20L, 3000L, 3000L }, NativeSide.last(PROGRESS));

        NativeSide.reset();
        // A 500 reply to a download reports ERROR with the status and body, the same as other
        // requests.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("bad"));
        FmHttpManager.download(21, params(",\"data\":\"" + file + "\""));
        assertArrayEquals(new Object[] { 21L, 500, "bad" }, NativeSide.await(ERROR));
    }

    @Test
    public void uploadSendsOnePartPerFileAndReportsEachId() throws Exception {
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.txt");
        Files.write(a.toPath(), "hello".getBytes());
        Files.write(b.toPath(), "world".getBytes());
        // Writes a ProgressFileRequest body into a Buffer and then scans /proc/self/fd to check
        // that writeTo leaves no descriptor open on the file; onUploading does nothing because
        // only the stream handling is checked.
        new ProgressFileRequest(null, a) { void onUploading(long c, long t) { } }.writeTo(new Buffer());
        for (File fd : new File("/proc/self/fd").listFiles())
            assertNotEquals(a.getCanonicalPath(), fd.getCanonicalPath());
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Upload 30 sends both files and upload 31 only a; each file goes out as a files[]
        // multipart part named after the file.
        FmHttpManager.upload(30, params(",\"data\":[{\"path\":\"" + a + "\",\"type\":\"text/plain\"},{\"path\":\"" + b + "\",\"type\":\"text/plain\"}]"));
        FmHttpManager.upload(31, params(",\"data\":[{\"path\":\"" + a + "\",\"type\":\"text/plain\"}]"));
        // The two bodies are joined so the checks below hold whichever upload reached the server
        // first.
        String bodies = server.takeRequest().getBody().readUtf8() + server.takeRequest().getBody().readUtf8();
        assertTrue(bodies, bodies.contains("form-data; name=\"files[]\"; filename=\"a.txt\""));
        assertTrue(bodies.contains("filename=\"b.txt\"") && bodies.contains("hello") && bodies.contains("world"));
        // Progress ids are gathered from every recorded call, so the set must hold exactly 30 and
        // 31.
        NativeSide.await(FINISHED);
        Set<Object> ids = new HashSet<Object>();
        for (NativeSide.Call call : NativeSide.calls())
            if (call.name.equals(PROGRESS))
                ids.add(call.args[0]);
        assertEquals(new HashSet<Object>(Arrays.asList(30L, 31L)), ids);
    }
}
