/*
 * Enumerates three conversation actions, Pin, Rename and Delete, and builds their Kotlin entries
 * list once so getEntries can return it.
 */
package com.calterix.app.ui.main;

public enum ConversationAction {
    Pin,
    Rename,
    Delete,
    ;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
