/*
 * Holds seven actions and an enabled flag. When j runs, it passes them in the same order to
 * ImageScreenKt.showActionSheet, together with the composer and O.d_2.W(7).
 */
package com.calterix.app.ui.create;

public final class ImageToolbar implements T3.e_2 {
    public final T3.a leadingAction;
    public final boolean enabled;
    public final T3.a secondaryAction;
    public final T3.a thirdAction;
    public final T3.a fourthAction;
    public final T3.a fifthAction;
    public final T3.a sixthAction;
    public final T3.a trailingAction;

    /**
     * The parameter order mirrors the order of showActionSheet's arguments, with enabled second,
     * so reordering here would put an action in the wrong slot.
     */
    public ImageToolbar(T3.a leadingAction, boolean enabled, T3.a secondaryAction, T3.a thirdAction, T3.a fourthAction, T3.a fifthAction, T3.a sixthAction, T3.a trailingAction, int flags) {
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
    public final Object j(Object obj, Object flags) {
        O.p_2 composer = (O.p_2) obj;
        ((Integer) flags).getClass();
        // The Integer argument only has its type checked, and a null throws before the sheet is
        // shown.
        ImageScreenKt.showActionSheet(this.leadingAction, this.enabled, this.secondaryAction, this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.trailingAction, composer, O.d_2.W(7));
        return G3.n_2.a;
    }
}
