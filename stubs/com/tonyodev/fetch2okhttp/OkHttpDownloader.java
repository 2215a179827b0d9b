// Stand-in for the Fetch library's OkHttpDownloader (fetch2okhttp): downloads through the given OkHttpClient.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloader implements Downloader {
  private final OkHttpClient client;

  // This stand-in always downloads a file in one part, whatever the type.
  public OkHttpDownloader(OkHttpClient client, FileDownloaderType fileDownloaderType) {
    this.client = client;
  }

  @Override
  public Response execute(String url) throws IOException {
    return client.newCall(new Request.Builder().url(url).build()).execute();
  }
}
