package com.calterix.app.data;

/**
 * Declaration order sets the ordinals and the order of values(), so reordering changes both.
 */
public enum ApprovalDecision {
  AllowOnce,
  AllowAlways,
  Deny;

  private static final N3.a $ENTRIES = t4.d_2.u(values());

  public static N3.a getEntries() {
    return $ENTRIES;
  }
}
