/*
 * One-argument callback that casts its argument to g0.c_2 and then invokes a stored action.
 */
package com.calterix.app.ui.main;

public final class ForwardAction implements T3.c_2 {
    public final int index;
    public final T3.a action;

    public ForwardAction(int i, T3.a action) {
        this.index = i;
        this.action = action;
    }

    @Override
    public final Object b(Object drawScope) {
        int i = this.index;
        // An argument of another type throws ClassCastException before the action runs.
        g0.c_2 scope = (g0.c_2) drawScope;
        // Both branches call the same action, so the index does not change what happens.
        switch (i) {
            case 0:
                this.action.c();
                break;
            default:
                this.action.c();
                break;
        }
        return G3.n_2.a;
    }
}
