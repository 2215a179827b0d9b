// Stand-in for FlurryAnalytics, the maker's own Capacitor 2 plugin, which this project doesn't hold.
package com.melrinex.mobile.flurryanalytics;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

@NativePlugin
public class FlurryAnalytics extends Plugin {}
