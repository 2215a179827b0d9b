// Stand-in for the Fetch library's Fetch: downloads each request on a worker thread through the HTTP downloader.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.Response;

public class Fetch {
  private final FetchConfiguration configuration;
  private final ThreadPoolExecutor executor;
  private final List<AbstractFetchListener> listeners = new ArrayList<>();
  private final Map<Integer, Future<?>> downloads = new ConcurrentHashMap<>();
  private volatile boolean cancelled;

  Fetch(FetchConfiguration configuration) {
    this.configuration = configuration;
    int threads = configuration.concurrentLimit;
    executor = new ThreadPoolExecutor(threads, threads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    executor.allowCoreThreadTimeOut(true);
  }

  public synchronized void addListener(AbstractFetchListener listener) {
    listeners.add(listener);
  }

  public void enqueue(Request request, Func<Request> func, Func<Error> func2) {
    if (HttpUrl.parse(request.getUrl()) == null) {
      CompletableFuture.runAsync(() -> func2.call(Error.REQUEST_NOT_SUCCESSFUL));
      return;
    }
    downloads.put(request.getId(), executor.submit(() -> download(new Download(request))));
    func.call(request);
  }

  // Stops the download if it has not started, and forgets it.
  public void remove(int id) {
    Future<?> download = downloads.remove(id);
    if (download != null) {
      download.cancel(false);
    }
  }

  /**
   * Suppresses every later event and stops the worker pool for good, so this instance takes no
   * more downloads; Fetch's cancelAll reports each download as cancelled and stays usable.
   */
  public synchronized void cancelAll() {
    cancelled = true;
    executor.shutdownNow();
  }

  // Lets the worker threads end once their downloads have.
  public void close() {
    executor.shutdown();
  }

  private void download(Download download) {
    report(listener -> listener.onStarted(download, Collections.emptyList(), 1));
    try (Response response = configuration.httpDownloader.execute(download.getRequest().getUrl())) {
      if (!response.isSuccessful()) {
        fail(download, Error.REQUEST_NOT_SUCCESSFUL, null);
        return;
      }
      download.total = response.body().contentLength();
      InputStream in = response.body().byteStream();
      byte[] buffer = new byte[8192];
      int read = in.read(buffer);
      if (read < 0) {
        fail(download, Error.EMPTY_RESPONSE_FROM_SERVER, null);
        return;
      }
      File file = new File(download.getFile());
      file.getParentFile().mkdirs();
      long lastReport = 0;
      try (OutputStream out = new FileOutputStream(file)) {
        for (; read >= 0 && !cancelled; read = in.read(buffer)) {
          out.write(buffer, 0, read);
          download.downloaded += read;
          if (System.currentTimeMillis() - lastReport >= configuration.progressReportingInterval) {
            lastReport = System.currentTimeMillis();
            report(listener -> listener.onProgress(download, -1, -1));
          }
        }
      }
      report(listener -> listener.onProgress(download, -1, -1));
      report(listener -> listener.onCompleted(download));
    } catch (IOException e) {
      fail(download, Error.UNKNOWN_IO_ERROR, e);
    }
  }

  private void fail(Download download, Error error, Throwable throwable) {
    download.error = error;
    error.throwable = throwable;
    report(listener -> listener.onError(download, error, throwable));
  }

  // No event is sent once cancelAll has run.
  private synchronized void report(Consumer<AbstractFetchListener> event) {
    if (!cancelled) {
      for (AbstractFetchListener listener : listeners) {
        event.accept(listener);
      }
    }
  }
}
