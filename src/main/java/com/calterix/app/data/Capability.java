/*
 * Declares three constants, each carrying a lowercase string key returned by getKey, with their
 * entries cached once in declaration order.
 */
package com.calterix.app.data;

public enum Capability {
  Chat("chat"),
  Image("image"),
  Video("video");

  private static final kotlin.enums.EnumEntries<Capability> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
  private final String key;

  private Capability(String key) {
    this.key = key;
  }

  public static kotlin.enums.EnumEntries<Capability> getEntries() {
    return $ENTRIES;
  }

  public final String getKey() {
    return key;
  }
}
