// Stand-in for FancyNotifications, another vendor's Capacitor 2 plugin, which can't be built here.
package com.github.triniwiz.capacitor.notifications;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

/**
 * Declares no plugin methods, unlike the real plugin.
 */
@NativePlugin
public class FancyNotifications extends Plugin {}
