// Stand-in for the Fetch library's NetworkType: this stand-in downloads on any network.
package com.tonyodev.fetch2;

public enum NetworkType {
  ALL;

  public int getValue() {
    return ordinal();
  }

  /**
   * Any value gives ALL here, whereas Fetch's maps each value to its own type.
   */
  public static NetworkType valueOf(int value) {
    return ALL;
  }
}
