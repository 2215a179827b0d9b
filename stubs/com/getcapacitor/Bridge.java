// Stand-in for Capacitor 2's Bridge: it makes and names the plugins and takes the web layer's calls to them.
package com.getcapacitor;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bridge {
  final Context context;
  private final Map<String, Plugin> plugins = new HashMap<>();

  Bridge(Context context, List<Class<? extends Plugin>> pluginClasses) {
    this.context = context;
    for (Class<? extends Plugin> pluginClass : pluginClasses) {
      NativePlugin annotation = pluginClass.getAnnotation(NativePlugin.class);
      String name = annotation == null || annotation.name().isEmpty() ? pluginClass.getSimpleName() : annotation.name();
      try {
        Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
        plugin.bridge = this;
        plugin.load();
        plugins.put(name, plugin);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot make plugin " + name, e);
      }
    }
  }

  public Plugin getPlugin(String pluginName) {
    return plugins.get(pluginName);
  }

  public void callPluginMethod(String pluginName, String methodName, PluginCall call) {
    Plugin plugin = plugins.get(pluginName);
    try {
      Method method = plugin == null ? null : plugin.getClass().getMethod(methodName, PluginCall.class);
      if (method == null || !method.isAnnotationPresent(PluginMethod.class)) {
        call.reject("No method " + methodName + " in plugin " + pluginName);
        return;
      }
      // Runs the method on the caller's thread before returning, whereas Capacitor posts plugin
      // calls to a background handler thread.
      method.invoke(plugin, call);
    } catch (ReflectiveOperationException e) {
      call.reject(e.toString());
    }
  }
}
