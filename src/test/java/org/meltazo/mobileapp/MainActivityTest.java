/*
 * Starts MainActivity under Robolectric and checks its package name and that the bridge holds a
 * plugin under each of the eleven names listed.
 */
package org.meltazo.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersElevenPlugins() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("org.meltazo.mobileapp", activity.getPackageName());
        Bridge bridge = activity.getBridge();
        for (String name : new String[] {"BarcodeScanner", "BackgroundDownload", "Http", "FlurryAnalytics",
                "PDFViewer", "ZipPlugin", "FancyNotifications", "FileTransfer", "OtaUpdate",
                "WebviewOverlayPlugin", "SecureStoragePlugin"}) {
            // The name is the assertion message, so a failure says which plugin the bridge lacks.
            assertNotNull(name, bridge.getPlugin(name));
        }
    }
}
