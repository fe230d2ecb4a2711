/*
 * Holds the arguments of one conversation row so SidebarKt.ConversationRow can be called again
 * with the same conversation, selection flag and state.
 */
package com.calterix.app.ui.main;

import com.calterix.app.data.db.ConversationEntity;

import h0.s_2;

public final class ConversationItemContent implements T3.e_2 {
    public final ConversationEntity conversation;
    public final boolean selected;
    public final s_2 state;
    public final int changedFlags;
    public final int defaultFlags;

    public ConversationItemContent(ConversationEntity conversationEntity, boolean selected, s_2 state, int i, int i2) {
        this.conversation = conversationEntity;
        this.selected = selected;
        this.state = state;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Bit 0 of the stored changed flags is set before they go through O.d_2.W, and the default
        // flags pass unchanged, e.g. stored 4 becomes 5.
        SidebarKt.ConversationRow(this.conversation, this.selected, this.state, (O.p_2) obj, O.d_2.W(this.changedFlags | 1), this.defaultFlags);
        return G3.n_2.a;
    }
}
