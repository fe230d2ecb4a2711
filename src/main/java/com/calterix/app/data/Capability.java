package com.calterix.app.data;

public enum Capability {
  Chat("chat"),
  Image("image"),
  Video("video");

  private static final N3.a $ENTRIES = t4.d_2.u(values());
  /**
   * A fixed string key that does not depend on the constant name or ordinal.
   */
  private final String key;

  private Capability(String key) {
    this.key = key;
  }

  public static N3.a getEntries() {
    return $ENTRIES;
  }

  public final String getKey() {
    return key;
  }
}
