package com.calterix.app.ui.theme;

import N3.a;

import t4.d_2;

/**
 * Declaration order sets the ordinals, so reordering the constants changes values() and
 * getEntries().
 */
public enum ThemeMode {
    System,
    Dark,
    Light;

    private static final a $ENTRIES = d_2.u(values());

    public static a getEntries() {
        return $ENTRIES;
    }
}
