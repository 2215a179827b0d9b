// Stand-in for Capacitor 2's JSObject: a JSON object whose getters take defaults and whose puts chain.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
  public JSObject() {}

  public JSObject(String json) throws JSONException {
    super(json);
  }

  public String getString(String key, String defaultValue) {
    return has(key) ? optString(key) : defaultValue;
  }

  public Integer getInteger(String key, Integer defaultValue) {
    // A present value that isn't a number gives 0 here, where Capacitor's JSObject returns the
    // default.
    return has(key) ? optInt(key) : defaultValue;
  }

  public Boolean getBoolean(String key, Boolean defaultValue) {
    return has(key) ? optBoolean(key) : defaultValue;
  }

  public JSObject getJSObject(String name) throws JSONException {
    return new JSObject(getJSONObject(name).toString());
  }

  public JSObject put(String key, Object value) {
    try {
      super.put(key, value);
    } catch (JSONException ignored) {
    }
    return this;
  }

  public JSObject put(String key, long value) {
    return put(key, (Object) value);
  }

  public JSObject put(String key, boolean value) {
    return put(key, (Object) value);
  }
}
