/*
 * Names four save stages in declared order, Connecting, Downloading, Merging and Saving, with a
 * cached EnumEntries list of them.
 */
package com.calterix.app.ui.tools;

public enum SaveStage {
    Connecting,
    Downloading,
    Merging,
    Saving;

    private static final kotlin.enums.EnumEntries<SaveStage> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<SaveStage> getEntries() {
        return $ENTRIES;
    }
}
