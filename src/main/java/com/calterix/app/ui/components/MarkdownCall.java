package com.calterix.app.ui.components;

/**
 * Repeats MarkdownKt.MarkdownText. The constructor's changed argument is dropped, and no default
 * mask is kept.
 */
public final class MarkdownCall implements kotlin.jvm.functions.Function2 {
    /**
     * $isCurrent is a float and is passed on as the fourth MarkdownText argument.
     */
    public final float $isCurrent;
    public final String $message;
    public final boolean $selected;
    public final androidx.compose.ui.Modifier style;
    public final long textColor;

    public MarkdownCall(String message, androidx.compose.ui.Modifier style, long textColor, float isCurrent, boolean selected, int changed) {
        this.$message = message;
        this.style = style;
        this.textColor = textColor;
        this.$isCurrent = isCurrent;
        this.$selected = selected;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Fixed changed flags; the constructor's value is not used.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
        MarkdownKt.MarkdownText(this.$message, this.style, this.textColor, this.$isCurrent, this.$selected, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
