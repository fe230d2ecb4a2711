package com.calterix.app.ui.main;

public final class SidebarContent implements kotlin.jvm.functions.Function2 {
    public final int index;
    public final Object scope;
    public final Object second;
    public final kotlin.Function tag;

    public SidebarContent(Object drawerController, Object composableLambda, kotlin.Function tag, int i, int i2) {
        this.index = i2;
        this.scope = drawerController;
        this.second = composableLambda;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object composer, Object index) {
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
        // The index decides how scope, second and tag are cast: 0 gives the drawer layout, 1 the
        // conversation menu, and any other value a navigation item. A mismatched index throws
        // ClassCastException.
        switch (this.index) {
            case 0:
                ((Number) index).intValue();
                SideDrawerKt.SideDrawerLayout((DrawerController) this.scope, (kotlin.jvm.functions.Function2) this.second, (kotlin.jvm.functions.Function2) this.tag, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(433));
                break;
            case 1:
                ((Number) index).intValue();
                SidebarKt.ConversationContextMenu((MenuTarget) this.scope, (kotlin.jvm.functions.Function1) this.second, (kotlin.jvm.functions.Function0) this.tag, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(385));
                break;
            default:
                ((Number) index).intValue();
                SidebarKt.NavItem((androidx.compose.ui.graphics.vector.ImageVector) this.scope, (String) this.second, (kotlin.jvm.functions.Function0) this.tag, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
