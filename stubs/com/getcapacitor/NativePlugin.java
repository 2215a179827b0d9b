// Stand-in for Capacitor 2's NativePlugin: marks a plugin class, with the name the web layer calls it by.
package com.getcapacitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NativePlugin {
  /**
   * Only a name here, whereas Capacitor's also declares permissions and request codes.
   */
  String name() default "";
}
