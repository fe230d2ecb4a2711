package com.calterix.app.ui.theme;

import O.p_2;

public final class HoneyTheme {
    public static final int $stable = 0;
    public static final HoneyTheme INSTANCE = new HoneyTheme();

    private HoneyTheme() {
    }

    /**
     * Returns the HoneyColors provided through LocalHoneyColors at this point of composition.
     */
    public static HoneyColors currentColors(p_2 composer) {
        composer.W(-542103102);
        HoneyColors honeyColors = (HoneyColors) composer.k(HoneyThemeKt.getLocalHoneyColors());
        composer.q(false);
        return honeyColors;
    }
}
