// Stand-in for Capacitor 2's Plugin: the base of each plugin, with the web layer's event listeners.
package com.getcapacitor;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Plugin {
  Bridge bridge;
  private final Map<String, List<PluginCall>> eventListeners = new ConcurrentHashMap<>();

  public void load() {}

  public Context getContext() {
    return bridge.context;
  }

  protected String getLogTag() {
    return "Capacitor/" + getClass().getSimpleName();
  }

  @PluginMethod
  public void addListener(PluginCall call) {
    eventListeners.computeIfAbsent(call.getString("eventName"), name -> new CopyOnWriteArrayList<>()).add(call);
  }

  protected void notifyListeners(String eventName, JSObject data) {
    for (PluginCall call : eventListeners.getOrDefault(eventName, Collections.emptyList())) {
      call.resolve(data);
    }
  }
}
