/*
 * Repeats a GroupedListKt.GroupedListSection call for a stored header, footer and W.a content
 * block. The constructor takes the footer before the header, but j passes them in
 * header-then-footer order, so callers must match the constructor's order.
 */
package com.calterix.app.ui.components;

public final class GroupedListLambda implements T3.e_2 {
    public final String $footer;
    public final String $header;
    public final W.a content;
    public final int changedFlags;
    public final int defaultFlags;

    public GroupedListLambda(String footer, String header, W.a content, int changedFlags, int defaultFlags) {
        this.$footer = footer;
        this.$header = header;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        int flags = O.d_2.W(this.changedFlags | 1);
        GroupedListKt.GroupedListSection(this.$header, this.$footer, this.content, composer, flags, this.defaultFlags);
        return G3.n_2.a;
    }
}
