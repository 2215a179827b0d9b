// Stand-in for the Fetch library's Download: a request's progress and outcome.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

public class Download {
  private final Request request;
  long total = -1;
  long downloaded;
  Error error = Error.NONE;

  Download(Request request) {
    this.request = request;
  }

  public int getId() {
    return request.getId();
  }

  public Request getRequest() {
    return request;
  }

  public String getFile() {
    return request.getFile();
  }

  public long getTotal() {
    return total;
  }

  public long getDownloaded() {
    return downloaded;
  }

  public Error getError() {
    return error;
  }

  public Extras getExtras() {
    return request.getExtras();
  }
}
