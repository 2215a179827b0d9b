/*
 * Robolectric tests that drive the BackgroundDownload plugin through the app's bridge, serve files
 * from a MockWebServer and read the events the plugin sends. Before each test, listen subscribes
 * to the "batch" event, and each event lands in a blocking queue, so the helpers read the event
 * stream in the order it was sent. All batches use the id "batch" with a fetchSettings concurrency
 * of one.
 */
package com.melrinex.backgrounddownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meltazo.mobileapp.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadTest {

    /**
     * url() starts the server on first use; it is shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<JSObject> events = new LinkedBlockingQueue<>();
    private MainActivity activity;

    @Before
    public void listen() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The event name matches the batch id that download always sends, so this listener
        // receives every batch event.
        activity.getBridge().callPluginMethod("BackgroundDownload", "addListener",
                new PluginCall(new JSObject().put("eventName", "batch"), (event, message) -> events.add(event)));
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    // Calls the plugin as the web layer does; returns the rejection message, or null when resolved.
    private String call(String method, JSObject options) {
        // A one-slot array lets the callback record the message; the bridge runs the method before
        // returning, so the message is set by then.
        String[] rejection = new String[1];
        activity.getBridge().callPluginMethod("BackgroundDownload", method,
                new PluginCall(options, (result, message) -> rejection[0] = message));
        return rejection[0];
    }

    private String download(JSONObject... files) throws Exception {
        return call("download", new JSObject().put("id", "batch").put("files", new JSONArray(List.of(files)))
                .put("fetchSettings", new JSObject().put("concurrency", 1)));
    }

    private JSONObject file(String path, Long totalBytes) throws Exception {
        // putOpt skips a null size, so such a file has no totalBytes key at all.
        return new JSONObject().put("url", server.url(path).toString()).put("path", path).putOpt("totalBytes", totalBytes);
    }

    private List<JSObject> eventsUntil(Predicate<JSObject> last) throws Exception {
        List<JSObject> seen = new ArrayList<>();
        do {
            // poll gives null after ten quiet seconds, and the assertion turns that into a failure
            // that lists the events seen so far.
            seen.add(events.poll(10, TimeUnit.SECONDS));
            assertNotNull("no more events after " + seen, seen.get(seen.size() - 1));
        } while (!last.test(seen.get(seen.size() - 1)));
        return seen;
    }

    private JSObject eventUntil(String status) throws Exception {
        // Returns the first event with that status and drops the ones before it.
        List<JSObject> seen = eventsUntil(event -> status.equals(event.optString("status")));
        return seen.get(seen.size() - 1);
    }

    private File saved(String path) {
        // A leading slash in path still resolves under the files directory, as it does in the
        // plugin.
        return new File(activity.getFilesDir(), path);
    }

    @Test
    public void downloadsEachFileOfABatch() throws Exception {
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second!"));
        // The declared sizes are the body lengths, 5 for "first" and 7 for "second!", so the
        // overall totals below are 5 + 7 = 12.
        assertNull(download(file("/a.txt", 5L), file("/b/b.txt", 7L)));

        List<JSObject> seen = eventsUntil(event -> event.optBoolean("allDone"));
        assertEquals("downloading", seen.get(0).optString("status"));
        assertEquals(List.of(server.url("/a.txt").toString(), server.url("/b/b.txt").toString()),
                seen.stream().filter(event -> "completed".equals(event.optString("status")))
                        .map(event -> event.optString("url")).collect(Collectors.toList()));
        JSONObject overall = seen.get(seen.size() - 1).getJSONObject("overallProgress");
        assertEquals(12, overall.getLong("totalBytes"));
        assertEquals(12, overall.getLong("bytesReceived"));
        assertEquals("first", Files.readString(saved("/a.txt").toPath()));
        assertEquals("second!", Files.readString(saved("/b/b.txt").toPath()));
    }

    @Test
    public void reportsFailedFilesAndRejectsABatchWithoutId() throws Exception {
        // A 404 for the only file must fail that file and still end the batch.
        server.enqueue(new MockResponse().setResponseCode(404));
        download(file("/missing", null));
        assertTrue(eventUntil("failed").optBoolean("allDone"));

        // A url that cannot be parsed must still give a failed event that carries the url as
        // given.
        download(file("/bad", null).put("url", "not a url"));
        assertEquals("not a url", eventUntil("failed").optString("url"));

        assertNotNull(call("download", new JSObject().put("files", new JSONArray())));
    }

    @Test
    public void emptyBodyCompletesOnlyWhenDeclaredEmpty() throws Exception {
        server.enqueue(new MockResponse());
        // The default MockResponse has an empty body; a declared size of 0 makes it a completed,
        // empty file.
        download(file("/empty", 0L));
        assertTrue(eventUntil("completed").optBoolean("allDone"));
        assertTrue(saved("/empty").exists());
        assertEquals(0, saved("/empty").length());

        server.enqueue(new MockResponse());
        // The same empty body with no declared size must fail and leave no file.
        download(file("/undeclared", null));
        eventUntil("failed");
        assertFalse(saved("/undeclared").exists());
    }

    @Test
    public void cancelStopsABatch() throws Exception {
        // 64 blocks of 1 KiB, one every 50 ms, take about 3.2 s, which is long enough to cancel
        // midway.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(1024, 50, TimeUnit.MILLISECONDS));
        download(file("/slow", 64 * 1024L));
        eventUntil("downloading");

        assertNull(call("cancel", new JSObject().put("id", "batch")));
        // The first pause lets events already under way arrive before the queue is cleared; the
        // second pause must then bring none.
        Thread.sleep(500);
        events.clear();
        Thread.sleep(500);
        assertTrue(events.isEmpty());

        // The first cancel removed the batch, so a second one is rejected.
        assertNotNull(call("cancel", new JSObject().put("id", "batch")));
    }
}
