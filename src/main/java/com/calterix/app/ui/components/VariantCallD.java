package com.calterix.app.ui.components;

/**
 * One class serves two calls chosen by kind: 0 repeats BasicsKt.tabItem and 1 repeats
 * SheetsKt.SheetRow. The fields are shared, so their real types depend on kind.
 */
public final class VariantCallD implements kotlin.jvm.functions.Function2 {
    public final boolean $enabled;
    public final int kind;
    public final Object $icon;
    public final String $label;
    public final Object $modifier;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final int changedFlags;
    public final int defaultFlags;

    public VariantCallD(String label, androidx.compose.ui.Modifier icon, androidx.compose.ui.graphics.vector.ImageVector modifier, boolean enabled, kotlin.jvm.functions.Function0 onClick, int changedFlags, int defaultFlags) {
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
     * With kind 1, $icon holds the text and $modifier holds the detail, and the SheetRow branch
     * reads both back as Strings.
     */
    public VariantCallD(String label, String text, boolean enabled, String detail, kotlin.jvm.functions.Function0 onClick, int changedFlags, int defaultFlags) {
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
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                BasicsKt.tabItem(this.$label, (androidx.compose.ui.Modifier) this.$icon, (androidx.compose.ui.graphics.vector.ImageVector) this.$modifier, this.$enabled, this.$onClick, composer, flags, this.defaultFlags);
                return kotlin.Unit.INSTANCE;
            // Any kind other than 0 takes this branch, which casts $icon and $modifier to String.
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                int flags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SheetsKt.SheetRow(this.$label, (String) this.$icon, this.$enabled, (String) this.$modifier, this.$onClick, composer2, flags2, this.defaultFlags);
                return kotlin.Unit.INSTANCE;
        }
    }
}
