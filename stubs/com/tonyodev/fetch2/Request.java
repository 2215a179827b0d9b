// Stand-in for the Fetch library's Request: a url to download to a file, with its extras.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

import java.util.Collections;

public class Request {
  private final String url;
  private final String file;
  private Extras extras = new Extras(Collections.emptyMap());

  public Request(String url, String file) {
    this.url = url;
    this.file = file;
  }

  public int getId() {
    return url.hashCode() * 31 + file.hashCode();
  }

  public String getUrl() {
    return url;
  }

  public String getFile() {
    return file;
  }

  public Extras getExtras() {
    return extras;
  }

  public void setExtras(Extras extras) {
    this.extras = extras;
  }
}
