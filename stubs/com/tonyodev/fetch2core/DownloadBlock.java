// Stand-in for the Fetch library's DownloadBlock (fetch2core): a part of a download; this stand-in downloads in one part.
package com.tonyodev.fetch2core;

public interface DownloadBlock {}
