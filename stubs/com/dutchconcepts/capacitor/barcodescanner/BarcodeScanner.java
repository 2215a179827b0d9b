// Stand-in for BarcodeScanner, another vendor's Capacitor 2 plugin, which can't be built here.
package com.dutchconcepts.capacitor.barcodescanner;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

/**
 * Declares no plugin methods, unlike the real plugin.
 */
@NativePlugin
public class BarcodeScanner extends Plugin {}
