package com.calterix.app.ui.main;

import com.calterix.app.data.db.ConversationEntity;

import androidx.compose.ui.graphics.Color;

public final class ConversationItemContent implements kotlin.jvm.functions.Function2 {
    public final ConversationEntity conversation;
    public final boolean selected;
    public final Color state;
    public final int changedFlags;
    public final int defaultFlags;

    public ConversationItemContent(ConversationEntity conversationEntity, boolean selected, Color state, int i, int i2) {
        this.conversation = conversationEntity;
        this.selected = selected;
        this.state = state;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // changedFlags gets bit 0 forced on, for example 2 becomes 3, while defaultFlags is passed
        // as stored.
        SidebarKt.ConversationRowContent(this.conversation, this.selected, this.state, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
