/*
 * Declares three decision constants and caches their entries once from values(), in declaration
 * order.
 */
package com.calterix.app.data;

public enum ApprovalDecision {
  AllowOnce,
  AllowAlways,
  Deny;

  private static final kotlin.enums.EnumEntries<ApprovalDecision> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries<ApprovalDecision> getEntries() {
    return $ENTRIES;
  }
}
