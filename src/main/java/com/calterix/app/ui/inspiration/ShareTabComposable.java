/*
 * Draws the share grid for one tab through MySharesScreenKt.showShareGrid and returns G3.n_2.a. It
 * forwards tab, filter, onSelect, onRefresh, the composer cast to O.p_2 and flags from
 * O.d_2.W(385).
 */
package com.calterix.app.ui.inspiration;

public final class ShareTabComposable implements T3.e_2 {
    public final int kind;
    public final ShareTab tab;
    public final String filter;
    public final T3.c_2 onSelect;
    public final T3.a onRefresh;

    public ShareTabComposable(ShareTab tab, String filter, T3.c_2 onSelect, T3.a onRefresh, int changed, int kind) {
        this.kind = kind;
        this.tab = tab;
        this.filter = filter;
        this.onSelect = onSelect;
        this.onRefresh = onRefresh;
    }

    @Override
    public final Object j(Object composer, Object changed) {
        // Kind 0 and every other kind make the same call with the same arguments, so the stored
        // kind does not change what is drawn.
        switch (this.kind) {
            case 0:
                {
                    O.p_2 c = (O.p_2) composer;
                    int flags = O.d_2.W(385);
                    MySharesScreenKt.showShareGrid(tab, filter, onSelect, onRefresh, c, flags);
                    break;
                }
            default:
                {
                    O.p_2 c = (O.p_2) composer;
                    int flags = O.d_2.W(385);
                    MySharesScreenKt.showShareGrid(tab, filter, onSelect, onRefresh, c, flags);
                    break;
                }
        }
        return G3.n_2.a;
    }
}
