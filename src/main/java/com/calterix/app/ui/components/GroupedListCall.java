package com.calterix.app.ui.components;

/**
 * Repeats GroupedListKt.GroupedListItem with all captured arguments, carrying two changed-flag
 * words plus one default mask.
 */
public final class GroupedListCall implements kotlin.jvm.functions.Function2 {
    public final String $header;
    public final androidx.compose.ui.Modifier $modifier;
    public final boolean $selected;
    public final boolean $showDivider;
    public final androidx.compose.ui.graphics.vector.ImageVector $style;
    public final String $subtitle;
    public final String $title;
    public final long contentColor;
    public final long contentPadding;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changedFlags;
    public final int changedFlags2;
    public final int defaultFlags;

    public GroupedListCall(String title, androidx.compose.ui.Modifier modifier, androidx.compose.ui.graphics.vector.ImageVector style, long contentPadding, String subtitle, String header, long contentColor, boolean selected, boolean showDivider, kotlin.jvm.functions.Function0 onClick, int changedFlags, int changedFlags2, int defaultFlags) {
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
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg is only cast to Integer, and its value is not used.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Only the first flags word gets bit 0 set (for example, 4 becomes 5); the second word is
        // converted as stored.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int flags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
        GroupedListKt.GroupedListItem(this.$title, this.$modifier, this.$style, this.contentPadding, this.$subtitle, this.$header, this.contentColor, this.$selected, this.$showDivider, this.onClick, composer, flags, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
