package com.calterix.app.ui.components;

/**
 * Repeats GroupedListKt.GroupedListSection with the footer, the header and the content block.
 */
public final class GroupedListLambda implements kotlin.jvm.functions.Function2 {
    public final String $footer;
    public final String $header;
    public final androidx.compose.runtime.internal.ComposableLambdaImpl content;
    public final int changedFlags;
    public final int defaultFlags;

    public GroupedListLambda(String footer, String header, androidx.compose.runtime.internal.ComposableLambdaImpl content, int changedFlags, int defaultFlags) {
        this.$footer = footer;
        this.$header = header;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is forced on, so stored 0 becomes 1, while defaultFlags passes through unchanged.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        GroupedListKt.GroupedListSection(this.$footer, this.$header, (kotlin.jvm.functions.Function3) this.content, composer, flags, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
