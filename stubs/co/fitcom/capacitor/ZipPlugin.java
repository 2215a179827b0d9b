// Stand-in for ZipPlugin, another vendor's Capacitor 2 plugin, which can't be built here.
package co.fitcom.capacitor;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

/**
 * Declares no plugin methods, unlike the real plugin.
 */
@NativePlugin
public class ZipPlugin extends Plugin {}
