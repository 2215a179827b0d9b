// Stand-in for OtaUpdate, the maker's own Capacitor 2 plugin, which this project doesn't hold.
package com.melrinex.mobile.otaupdate;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

@NativePlugin
public class OtaUpdate extends Plugin {}
