// Stand-in for Capacitor 2's PluginCall: a web layer's call, with its options and a callback for its results.
package com.getcapacitor;

import java.util.function.BiConsumer;

public class PluginCall {
  private final JSObject data;
  private final BiConsumer<JSObject, String> callback;

  // The callback receives each resolved result, or null and the message of a rejection.
  public PluginCall(JSObject data, BiConsumer<JSObject, String> callback) {
    this.data = data;
    this.callback = callback;
  }

  public String getString(String name) {
    return data.getString(name, null);
  }

  public JSObject getData() {
    return data;
  }

  public void resolve() {
    resolve(new JSObject());
  }

  public void resolve(JSObject result) {
    callback.accept(result, null);
  }

  public void reject(String message) {
    callback.accept(null, message);
  }
}
