package com.calterix.app.ui.main;

/**
 * Declaration order fixes the order of values(), which $ENTRIES captures once when the class
 * loads, so reordering constants reorders the entries.
 */
public enum ConversationAction {
    Pin,
    Rename,
    Delete,
    ;

    private static final N3.a $ENTRIES = t4.d_2.u(values());

    public static N3.a getEntries() {
        return $ENTRIES;
    }
}
