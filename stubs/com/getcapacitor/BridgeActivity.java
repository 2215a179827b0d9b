// Stand-in for Capacitor 2's BridgeActivity, which can't be built here: it starts the Bridge with the app's plugins.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public class BridgeActivity extends Activity {
  private Bridge bridge;

  protected void init(Bundle savedInstanceState, List<Class<? extends Plugin>> plugins) {
    // Only builds the bridge, whereas Capacitor's init also loads the web view.
    bridge = new Bridge(this, plugins);
  }

  public Bridge getBridge() {
    return bridge;
  }
}
