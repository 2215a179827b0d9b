// Stand-in for the Fetch library's FetchConfiguration. It honours the concurrency limit, the progress-reporting
// interval and the HTTP downloader; its other settings have no effect in this stand-in.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
  /**
   * Stays 0 unless set, and Fetch then cannot build its thread pool, which throws; Fetch's own
   * default limit is one.
   */
  int concurrentLimit;
  long progressReportingInterval;
  Downloader httpDownloader;

  public Fetch getNewFetchInstanceFromConfiguration() {
    return new Fetch(this);
  }

  public static class Builder {
    private final FetchConfiguration configuration = new FetchConfiguration();

    /**
     * Ignores the context, whereas Fetch's builder uses it to keep downloads in a database.
     */
    public Builder(Context context) {}

    public Builder setDownloadConcurrentLimit(int downloadConcurrentLimit) {
      configuration.concurrentLimit = downloadConcurrentLimit;
      return this;
    }

    public Builder setProgressReportingInterval(long progressReportingIntervalMillis) {
      configuration.progressReportingInterval = progressReportingIntervalMillis;
      return this;
    }

    public Builder setHttpDownloader(Downloader downloader) {
      configuration.httpDownloader = downloader;
      return this;
    }

    public Builder enableAutoStart(boolean enabled) { return this; }

    public Builder createDownloadFileOnEnqueue(boolean create) { return this; }

    public Builder enableFileExistChecks(boolean enabled) { return this; }

    public Builder enableHashCheck(boolean enabled) { return this; }

    public Builder enableLogging(boolean enabled) { return this; }

    public Builder enableRetryOnNetworkGain(boolean enabled) { return this; }

    public Builder preAllocateFileOnCreation(boolean preAllocate) { return this; }

    public Builder setAutoRetryMaxAttempts(int autoRetryMaxAttempts) { return this; }

    public Builder setGlobalNetworkType(NetworkType networkType) { return this; }

    public Builder setNamespace(String namespace) { return this; }

    public FetchConfiguration build() {
      return configuration;
    }
  }
}
