/*
 * Starts the app's main screen as a Capacitor bridge activity and, when it is created, hands the
 * bridge a list of plugin classes to register, including the background download plugin.
 */
package org.meltazo.mobileapp;

import android.os.Bundle;

import co.fitcom.capacitor.ZipPlugin;

import com.dutchconcepts.capacitor.barcodescanner.BarcodeScanner;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.getcapacitor.plugin.http.Http;
import com.github.triniwiz.capacitor.notifications.FancyNotifications;
import com.melrinex.backgrounddownload.BackgroundDownload;
import com.melrinex.mobile.filetransfer.FileTransfer;
import com.melrinex.mobile.flurryanalytics.FlurryAnalytics;
import com.melrinex.mobile.otaupdate.OtaUpdate;
import com.melrinex.mobile.pdfviewer.PDFViewer;
import com.webviewOverlay.plugin.WebviewOverlayPlugin;
import com.whitestein.securestorage.SecureStoragePlugin;

import java.util.ArrayList;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The double-brace form builds an anonymous ArrayList subclass whose instance initializer adds
    // each plugin class; a plugin left out of this list is not passed to init.
    init(savedInstanceState, new ArrayList<Class<? extends Plugin>>() {{
      add(BarcodeScanner.class);
      add(BackgroundDownload.class);
      add(Http.class);
      add(FlurryAnalytics.class);
      add(PDFViewer.class);
      add(ZipPlugin.class);
      add(FancyNotifications.class);
      add(FileTransfer.class);
      add(OtaUpdate.class);
      add(WebviewOverlayPlugin.class);
      add(SecureStoragePlugin.class);
    }});
  }
}
