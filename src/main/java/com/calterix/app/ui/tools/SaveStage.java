package com.calterix.app.ui.tools;

/**
 * Declaration order sets the ordinals, so reordering the constants changes values() and
 * getEntries().
 */
public enum SaveStage {
    Connecting,
    Downloading,
    Merging,
    Saving;

    private static final N3.a $ENTRIES = t4.d_2.u(values());

    public static N3.a getEntries() {
        return $ENTRIES;
    }
}
