// Stand-in for the Fetch library's AbstractFetchListener: the download events a listener receives.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/**
 * Fetch's version has many more events, each with an empty default body.
 */
public abstract class AbstractFetchListener {
  public abstract void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

  public abstract void onCompleted(Download download);

  public abstract void onError(Download download, Error error, Throwable throwable);

  public abstract void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);
}
