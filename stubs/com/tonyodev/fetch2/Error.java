// Stand-in for the Fetch library's Error: why a download failed, with the cause last seen for it.
package com.tonyodev.fetch2;

public enum Error {
  NONE, EMPTY_RESPONSE_FROM_SERVER, REQUEST_NOT_SUCCESSFUL, UNKNOWN_IO_ERROR;

  Throwable throwable;

  public Throwable getThrowable() {
    return throwable;
  }
}
