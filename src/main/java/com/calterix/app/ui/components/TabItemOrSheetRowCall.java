/*
 * Repeats either a BasicsKt.tabItem call or a SheetsKt.SheetRow call, chosen by kind, which each
 * constructor fixes. Two Object fields are shared between the two forms, so their real type
 * depends on kind, and j casts them back before the call. Both branches set bit 0 of changedFlags
 * and pass defaultFlags through.
 */
package com.calterix.app.ui.components;

public final class TabItemOrSheetRowCall implements T3.e_2 {
    public final boolean $enabled;
    public final int kind;
    public final Object $icon;
    public final String $label;
    public final Object $modifier;
    public final T3.a $onClick;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Sets kind to 0. $icon holds the a0.o_2 icon and $modifier holds the m0.f_2 modifier.
     */
    public TabItemOrSheetRowCall(String label, a0.o_2 icon, m0.f_2 modifier, boolean enabled, T3.a onClick, int changedFlags, int defaultFlags) {
        kind = 0;
        $label = label;
        $icon = icon;
        $modifier = modifier;
        $enabled = enabled;
        $onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Sets kind to 1. $icon holds the text string and $modifier holds the detail string, so in
     * this form the field names do not match their contents.
     */
    public TabItemOrSheetRowCall(String label, String text, boolean enabled, String detail, T3.a onClick, int changedFlags, int defaultFlags) {
        kind = 1;
        $label = label;
        $icon = text;
        $enabled = enabled;
        $modifier = detail;
        $onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                O.p_2 composer = (O.p_2) composerArg;
                ((Integer) changedArg).getClass();
                int flags = O.d_2.W(this.changedFlags | 1);
                BasicsKt.tabItem(this.$label, (a0.o_2) this.$icon, (m0.f_2) this.$modifier, this.$enabled, this.$onClick, composer, flags, this.defaultFlags);
                return G3.n_2.a;
            default:
                O.p_2 composer2 = (O.p_2) composerArg;
                ((Integer) changedArg).getClass();
                int flags2 = O.d_2.W(this.changedFlags | 1);
                SheetsKt.SheetRow(this.$label, (String) this.$icon, this.$enabled, (String) this.$modifier, this.$onClick, composer2, flags2, this.defaultFlags);
                return G3.n_2.a;
        }
    }
}
