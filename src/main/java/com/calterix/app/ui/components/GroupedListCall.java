/*
 * Repeats a GroupedListKt.GroupedListItem call with the title, subtitle, header, style, padding,
 * colour, selection flag, divider flag and click callback given to the constructor. j takes the
 * composer from its first argument, passes two changed-flag words and defaultFlags, and returns
 * G3.n_2.a.
 */
package com.calterix.app.ui.components;

public final class GroupedListCall implements T3.e_2 {
    public final String $header;
    public final a0.o_2 $modifier;
    public final boolean $selected;
    public final boolean $showDivider;
    public final m0.f_2 $style;
    public final String $subtitle;
    public final String $title;
    public final long contentColor;
    public final long contentPadding;
    public final T3.a onClick;
    public final int changedFlags;
    public final int changedFlags2;
    public final int defaultFlags;

    /**
     * Arguments are stored without checks. contentPadding and contentColor are kept as raw long
     * values and passed on unchanged in their positions.
     */
    public GroupedListCall(String title, a0.o_2 modifier, m0.f_2 style, long contentPadding, String subtitle, String header, long contentColor, boolean selected, boolean showDivider, T3.a onClick, int changedFlags, int changedFlags2, int defaultFlags) {
        this.$title = title;
        this.$modifier = modifier;
        this.$style = style;
        this.contentPadding = contentPadding;
        this.$subtitle = subtitle;
        this.$header = header;
        this.contentColor = contentColor;
        this.$selected = selected;
        this.$showDivider = showDivider;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        int flags = O.d_2.W(this.changedFlags | 1);
        // Only the first flag word gets bit 0 set. changedFlags2 reaches O.d_2.W as stored, so a
        // second word of 2 stays 2, while a first word of 2 becomes 3.
        int flags2 = O.d_2.W(this.changedFlags2);
        GroupedListKt.GroupedListItem(this.$title, this.$modifier, this.$style, this.contentPadding, this.$subtitle, this.$header, this.contentColor, this.$selected, this.$showDivider, this.onClick, composer, flags, flags2, this.defaultFlags);
        return G3.n_2.a;
    }
}
