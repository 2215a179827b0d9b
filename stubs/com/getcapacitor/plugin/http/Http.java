// Stand-in for Http, another vendor's Capacitor 2 plugin, which can't be built here.
package com.getcapacitor.plugin.http;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

/**
 * Declares no plugin methods, unlike the real plugin.
 */
@NativePlugin
public class Http extends Plugin {}
