/*
 * Lists the three theme choices, System, Dark and Light, and exposes them as a cached EnumEntries
 * list.
 */
package com.calterix.app.ui.theme;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeMode {
    System,
    Dark,
    Light;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
