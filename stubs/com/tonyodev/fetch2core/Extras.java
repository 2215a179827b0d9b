// Stand-in for the Fetch library's Extras (fetch2core), which no reachable registry serves: a request's string extras.
package com.tonyodev.fetch2core;

import org.json.JSONObject;

import java.util.Map;

public class Extras {
  private final Map<String, String> data;

  public Extras(Map<String, String> data) {
    this.data = data;
  }

  public long getLong(String key, long defaultValue) {
    return data.containsKey(key) ? Long.parseLong(data.get(key)) : defaultValue;
  }

  public int getInt(String key, int defaultValue) {
    return data.containsKey(key) ? Integer.parseInt(data.get(key)) : defaultValue;
  }

  public JSONObject toJSONObject() {
    return new JSONObject(data);
  }
}
