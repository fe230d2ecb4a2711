package com.calterix.app.ui.main;

public final class SidebarItemContent implements kotlin.jvm.functions.Function2 {
    public final String query;
    public final androidx.compose.ui.graphics.vector.ImageVector item;
    public final long id;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changedFlags;
    public final int defaultFlags;

    public SidebarItemContent(String str, androidx.compose.ui.graphics.vector.ImageVector modifier, long j, kotlin.jvm.functions.Function0 action, int i, int i2) {
        this.query = str;
        this.item = modifier;
        this.id = j;
        this.onClick = action;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        String str = this.query;
        androidx.compose.ui.graphics.vector.ImageVector modifier = this.item;
        long j = this.id;
        kotlin.jvm.functions.Function0 action = this.onClick;
        int i = this.defaultFlags;
        // Only changedFlags has bit 0 forced on; defaultFlags passes through unchanged, so a
        // changedFlags of 0 arrives as 1.
        SidebarKt.MenuItem(str, modifier, j, action, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), i);
        return kotlin.Unit.INSTANCE;
    }
}
