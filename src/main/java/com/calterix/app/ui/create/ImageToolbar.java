package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Forwards the stored actions and enabled, in constructor order, to showActionSheet.
 */
public final class ImageToolbar implements Function2 {
    public final Function0 leadingAction;
    public final boolean enabled;
    public final Function0 secondaryAction;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final Function0 fifthAction;
    public final Function0 sixthAction;
    public final Function0 trailingAction;

    /**
     * flags is not stored. j always passes the fixed value 7.
     */
    public ImageToolbar(Function0 leadingAction, boolean enabled, Function0 secondaryAction, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction, Function0 sixthAction, Function0 trailingAction, int flags) {
        this.leadingAction = leadingAction;
        this.enabled = enabled;
        this.secondaryAction = secondaryAction;
        this.thirdAction = thirdAction;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.sixthAction = sixthAction;
        this.trailingAction = trailingAction;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        Composer composer = (Composer) obj;
        ((Integer) flags).getClass();
        ImageScreenKt.GenerationActionSheet(this.leadingAction, this.enabled, this.secondaryAction, this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.trailingAction, composer, RecomposeScopeImplKt.updateChangedFlags(7));
        return Unit.INSTANCE;
    }
}
