package com.calterix.app.ui.settings;

public final class AccountSwitcherContent implements kotlin.jvm.functions.Function2 {
    public final String name;
    public final String email;
    public final String avatar;
    public final boolean enabled;
    public final boolean visible;
    public final kotlin.jvm.functions.Function0 onClick;
    public final kotlin.jvm.functions.Function0 onLongClick;
    public final int changedFlags;
    public final int defaultFlags;

    public AccountSwitcherContent(String str, String str2, String str3, boolean enabled, boolean visible, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 action2, int i, int i2) {
        this.name = str;
        this.email = str2;
        this.avatar = str3;
        this.enabled = enabled;
        this.visible = visible;
        this.onClick = action;
        this.onLongClick = action2;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Only changedFlags has bit 0 forced on, so 4 arrives as 5; defaultFlags passes through
        // unchanged.
        AccountSwitcherKt.AccountRow(this.name, this.email, this.avatar, this.enabled, this.visible, this.onClick, this.onLongClick, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
