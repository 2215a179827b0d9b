package com.melrinex.backgrounddownload;

import android.content.Context;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * Wrapper around the Fetch class to manage a group of downloads as a single batch.
 */
class BackgroundDownloader extends AbstractFetchListener {

    //
    // DownloadRequest - manage progress for a single download
    //

    private static class DownloadRequest {

        private Request request;

        // Download progress - the progress callback can be called multiple times with the
        // same value. Keep track of the total bytes downloaded so only the change is counted.
        private AtomicLong bytesDownloaded;

        DownloadRequest(Request request) {

            this.request = request;    
            this.bytesDownloaded = new AtomicLong();
        }

        Integer getId() {
            return request.getId();
        }
        
        Request getRequest() { return request; }

        // Progress notifications can be sent multiple times with the same value.
        //
        // This routine returns the change in bytes downloaded. It just keeps track of the total
        // bytesDownloaded. If they are the same as the last notification, then the difference
        // will be zero.

        long setBytesDownloaded(long newBytesDownloaded) {

            // getAndSet stores the new total and returns the previous one in a single atomic step.
            // If the count goes down, the negative delta becomes 0 but the lower value is still
            // stored. For example, 500 then 500 returns 500 then 0; a drop to 200 returns 0, and a
            // later 700 returns 500.
            long delta = newBytesDownloaded - bytesDownloaded.getAndSet(newBytesDownloaded);
            return Math.max(0, delta);     // in case they are the same
        }

        public long getBytesDownloaded() { return bytesDownloaded.get(); }

        
    }

    //
    // Event Emitter passed in for notifications.
    //
    public interface EventEmitter {
        void emitEvent(String eventName, JSObject data);
    }


    //
    // Downloader constructor listener - called when no more downloads exist (all are done).
    //
    public interface DownloadCompletionListener {
        void onComplete(boolean fileDownloadsSuccessful);
    }

    //
    // Download progress
    //
    private AtomicLong totalBytes = new AtomicLong(0);
    private AtomicLong bytesDownloaded = new AtomicLong(0);

    //
    // Constructor properties
    //
    private String id;
    private EventEmitter eventEmitter;
    private DownloadCompletionListener completionListener;
    private String logTag;

    //
    // Active downloads
    //
    private Map<Integer, DownloadRequest> activeDownloads;

    //
    // The file downloader.
    //
    private final Fetch fetch;

    BackgroundDownloader(String id,
                                Context context,
                                EventEmitter emitter,
                                String logTag,
                                JSObject fetchSettingsObject,
                                DownloadCompletionListener completionListener) {

        // The map is synchronized because listener callbacks and cancel() read and modify it.
        this.activeDownloads = Collections.synchronizedMap(new HashMap<>());

        this.id = id;
        this.completionListener = completionListener;

        // This must come after id is assigned, because the default namespace is built from
        // getId().
        this.fetch = createFetch(context, fetchSettingsObject);

        this.eventEmitter = emitter;
        this.logTag = logTag;
    }

    /**
     * The size is added to the overall total before the request is queued.
     */
    void addRequest(Request request) {

        // Add the size of the file to the total. This will be used to calculate overall progress.
        long totalBytesToAdd = request.getExtras().getLong("totalBytes", 0);
        // A request without a totalBytes extra adds 0, so its bytes can push overall progress past
        // the total.
        totalBytes.addAndGet(totalBytesToAdd);

        enqueueRequest(new DownloadRequest(request));
    }

    void cancel() {

        // The map is cleared before cancelAll so that callbacks caused by the cancellation find no
        // entry and send no progress events.
        this.activeDownloads.clear();
        this.fetch.cancelAll();

        notifyCompletionListener(false);  
    }

    String getId() {
        return id;
    }

    //
    // AbstractFetchListener implementation
    //

    @Override
    public void onStarted(Download download,
                          List<? extends DownloadBlock> downloadBlocks,
                          int totalBlocks) {

        // Report the start as a progress event with no ETA or speed (-1).
        onProgress(download, -1, -1);
    }

    @Override
    public void onCompleted(Download download) {

        // Only the first completion for an id is reported, because the remove returns null after
        // that. allDone is still checked every time.
        if (removeActiveDownload(download.getId()) != null) {

            sendProgressResult(download.getRequest().getUrl(),
                    download.getTotal(), download.getDownloaded(),
                    "completed");
        }

        if (allDone()) {
            this.notifyCompletionListener(true);
        }
    }

    @Override
    public void onError(Download download,
                        Error error,
                        Throwable throwable) {

        boolean treatedEmptyResponseAsAnException = true;
        // This applies only when the extras explicitly declare totalBytes as 0. A missing key, or
        // any other size, keeps the normal failure path.
        if (Error.EMPTY_RESPONSE_FROM_SERVER.equals(download.getError()) &&
                download.getExtras().toJSONObject().has("totalBytes") &&
                download.getExtras().getInt("totalBytes", -1) == 0) {
            // An empty response is reported as an error, even though it just results in an empty file.
            // So we manually create an empty file and bypass the exception logic. Calling
            // onCompleted(download) instead of the failure handling does that. If the file
            // cannot be created successfully then handle the error like normal.
            File file = new File(download.getFile());
            try {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // createNewFile returns false if the file already exists, and that case is treated
                // as a failure.
                if (file.createNewFile()) {
                    // An empty file was created.
                    treatedEmptyResponseAsAnException = false;
                } else {
                    Log.e(logTag, "Failed to create empty file " + file.getAbsolutePath());
                }
            } catch (IOException e) {
                Log.e(logTag, "Failed to create empty file " + file.getAbsolutePath(), e);
            }
        }

        if (treatedEmptyResponseAsAnException) {
            Log.e(logTag, "Download failed", error.getThrowable());

            // A failed download is removed from activeDownloads, so the batch still finishes.
            if (removeActiveDownload(download.getId()) != null) {
                sendProgressResult(download.getRequest().getUrl(),
                        download.getTotal(), download.getDownloaded(),
                        "failed");
            }

            if (allDone()) {
                this.notifyCompletionListener(false);
            }
        } else {
            // This reuses the completion path, so the empty file counts as done and can finish the
            // batch.
            onCompleted(download);
        }
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {

        Request request = download.getRequest();
        // Events for ids not in this batch, or already removed or cancelled, are ignored.
        DownloadRequest downloadRequest = activeDownloads.get(request.getId());
        if (downloadRequest != null) {

            long bytesDownloadedDelta = downloadRequest.setBytesDownloaded(download.getDownloaded());

            // Only the change is added, so a repeated notification does not inflate the overall
            // count.
            bytesDownloaded.addAndGet(bytesDownloadedDelta);

            sendProgressResult(download.getRequest().getUrl(),
                    download.getTotal(), download.getDownloaded(),
                    "downloading");
        }
    }


    //
    // Worker methods
    //

    private void notifyCompletionListener(boolean successful) {

        // Callback if one is set. This is for when all downloads have been completed or terminated with an error.
        if (this.completionListener != null) {
            this.completionListener.onComplete(successful);
            // Clearing the listener means it fires at most once, so a cancel() after the batch
            // finishes does not report again.
            this.completionListener = null;
        }

        // The batch is over, so its Fetch instance and listener are released.
        this.fetch.close();
    }

    private boolean allDone() {

        // All downloads are done when the activeDownloads map is empty.
        return activeDownloads.size() == 0;
    }

    private DownloadRequest removeActiveDownload(int downloadId) {

        // The download is removed from Fetch before the map entry is dropped, whether or not the
        // id was still active.
        this.fetch.remove(downloadId);
        return activeDownloads.remove(downloadId);
    }

    private void enqueueRequest(DownloadRequest downloadRequest) {

        Request request = downloadRequest.getRequest();
        // The entry is registered before enqueueing so that callbacks which arrive early can find
        // it.
        activeDownloads.put(downloadRequest.getId(), downloadRequest);

        this.fetch.enqueue(request,
                updatedRequest -> {},
                error -> {

                    // Trace an error if one was received.
                    if (error != Error.NONE) {

                        Log.e(logTag, "Failed to enqueue request to download " + request.getUrl(),
                                error.getThrowable());
                    }

                    // Remove the download from the active downloads.  Does NOT delete the file.
                    removeActiveDownload(request.getId());

                    // Send a failure progress notice.
                    sendProgressResult(request.getUrl(), 0, 0, "failed");

                    if (allDone()) {
                        this.notifyCompletionListener(false);
                    }
        });
    }

    private void sendProgressResult(String urlString, long fileTotalBytes, long fileBytesDownloaded, String statusString) {

        JSObject result = new JSObject();

        // Add the file progress.
        result.put("url", urlString);
        result.put("fileProgress", createProgressResult(fileTotalBytes, fileBytesDownloaded));

        // Add the overall progress
        result.put("overallProgress", createProgressResult(totalBytes.get(), bytesDownloaded.get()));

        // Add the current status and if all downloads are done after this event.
        result.put("status", statusString);
        // allDone is read after the entry is removed, so the event for the last completed download
        // carries true.
        result.put("allDone", allDone());

        // Notify
        this.eventEmitter.emitEvent(this.getId(), result);
    }

    private JSObject createProgressResult(long totalBytes, long bytesDownloaded) {
        JSObject result = new JSObject();
        result.put("totalBytes", totalBytes);
        result.put("bytesReceived", bytesDownloaded);

        return result;
    }


    //
    // Fetch creation
    //

    private Fetch createFetch(Context context, JSObject settings) {

        // Extract values from the JSON settings object.
        JSObject fetchSettings = DownloadUtil.getJSObject(settings, "fetchSettings");

        // By default the pool keeps up to 10 idle connections for 60 seconds.
        ConnectionPool okHttpConnectionPool = new ConnectionPool(
                fetchSettings.getInteger("maxIdleConnections", 10),
                fetchSettings.getInteger("keepAliveSeconds", 60),
                TimeUnit.SECONDS);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(
                        fetchSettings.getInteger("connectTimeoutMillis", 10 * 1000),
                        TimeUnit.MILLISECONDS)
                .readTimeout(
                        fetchSettings.getInteger("readTimeoutMillis", 0),
                        TimeUnit.MILLISECONDS)
                .writeTimeout(
                        fetchSettings.getInteger("writeTimeoutMillis", 0),
                        TimeUnit.MILLISECONDS)
                .connectionPool(okHttpConnectionPool)
                .build();

        // Build Fetch configuration.
        FetchConfiguration.Builder configurationBuilder =
                new FetchConfiguration.Builder(context)
                        .setDownloadConcurrentLimit(fetchSettings.getInteger("concurrency", 20))
                        .enableAutoStart(fetchSettings.getBoolean("autoStart", false))
                        .createDownloadFileOnEnqueue(fetchSettings.getBoolean(
                                    "createDownloadFileOnEnqueue", false /* defaults to false */))
                        .enableFileExistChecks(fetchSettings.getBoolean(
                                                "enableFileExistChecks", true))
                        .enableHashCheck(fetchSettings.getBoolean(
                                                "enableHashCheck", false))
                        .enableLogging(fetchSettings.getBoolean("enableLogging", false))
                        .enableRetryOnNetworkGain(fetchSettings.getBoolean("enableRetryOnNetworkGain", true))
                        .preAllocateFileOnCreation(fetchSettings.getBoolean(
                                                    "preallocateFileOnCreation", true))
                        .setAutoRetryMaxAttempts(fetchSettings.getInteger("retryMaxAttempts", 3))
                        .setGlobalNetworkType(NetworkType.valueOf(fetchSettings.getInteger("networkType", NetworkType.ALL.getValue())))
                        .setProgressReportingInterval(fetchSettings.getInteger("progressReportIntervalMillis", 100))
                        .setNamespace(fetchSettings.getString("nameSpace", context.getPackageName() + ":" + this.getId()))
                        .setHttpDownloader(new OkHttpDownloader(
                                            okHttpClient, Downloader.FileDownloaderType.PARALLEL));

        // Configure Fetch to use our OkHttp client.
        FetchConfiguration fetchConfiguration = configurationBuilder.build();


        //
        // Create a Fetch instance from the configuration.
        //

        Fetch fetch = fetchConfiguration.getNewFetchInstanceFromConfiguration();
        // This instance receives all events from its own Fetch and is the only listener registered
        // here.
        fetch.addListener(this);

        return fetch;
     }
}
