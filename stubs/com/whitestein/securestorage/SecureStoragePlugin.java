// Stand-in for SecureStoragePlugin, another vendor's Capacitor 2 plugin, which can't be built here.
package com.whitestein.securestorage;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

/**
 * Declares no plugin methods, unlike the real plugin.
 */
@NativePlugin
public class SecureStoragePlugin extends Plugin {}
