// Stand-in for PDFViewer, the maker's own Capacitor 2 plugin, which this project doesn't hold.
package com.melrinex.mobile.pdfviewer;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

@NativePlugin
public class PDFViewer extends Plugin {}
