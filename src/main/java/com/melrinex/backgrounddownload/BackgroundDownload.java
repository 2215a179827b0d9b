/*
 * Turns the web layer's download call into one BackgroundDownloader per batch id, queues each
 * entry of the files array on it as a Fetch request, and lets cancel stop a batch by id. A batch
 * enters the synchronized downloaders map in download and leaves it through cancel or through the
 * callback handed to the downloader.
 */
package com.melrinex.backgrounddownload;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Extras;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes BackgroundDownloader reachable from the web layer: each batch's events are named by its id.
 */
@NativePlugin
public class BackgroundDownload extends Plugin {

    // The running downloader of each batch, by batch id.
    private final Map<String, BackgroundDownloader> downloaders = Collections.synchronizedMap(new HashMap<>());

    @PluginMethod
    public void download(PluginCall call) {

        String id = call.getString("id");
        JSONArray files = call.getData().optJSONArray("files");
        // An empty files array passes this check and starts a batch with no requests.
        if (id == null || files == null) {
            call.reject("id and files are required");
            return;
        }

        // The last argument removes the batch from the map whenever the downloader calls it.
        BackgroundDownloader downloader = new BackgroundDownloader(id, getContext(), this::notifyListeners,
                getLogTag(), call.getData(), successful -> downloaders.remove(id));
        downloaders.put(id, downloader);

        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            // The path is relative to the app's files directory.
            Request request = new Request(file.optString("url"),
                    new File(getContext().getFilesDir(), file.optString("path")).getPath());
            // Extras hold strings, so the declared size is stored as text; a file without it keeps
            // the request's default extras.
            if (file.has("totalBytes")) {
                request.setExtras(new Extras(Collections.singletonMap("totalBytes",
                        String.valueOf(file.optLong("totalBytes")))));
            }
            downloader.addRequest(request);
        }
        // Resolves once the files are queued, not when they finish; progress arrives later as
        // events.
        call.resolve();
    }

    @PluginMethod
    public void cancel(PluginCall call) {

        // Removing the batch before cancelling it means a second cancel with the same id is
        // rejected.
        BackgroundDownloader downloader = downloaders.remove(call.getString("id"));
        if (downloader == null) {
            call.reject("No download batch " + call.getString("id"));
            return;
        }
        downloader.cancel();
        call.resolve();
    }
}
