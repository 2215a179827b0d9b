// Stand-in for the Fetch library's Downloader (fetch2core): the HTTP client that Fetch downloads through.
package com.tonyodev.fetch2core;

import java.io.IOException;

import okhttp3.Response;

public interface Downloader {
  enum FileDownloaderType { PARALLEL }

  /**
   * Takes only a url, whereas Fetch's execute takes a whole server request and an interrupt
   * monitor.
   */
  Response execute(String url) throws IOException;
}
