package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ShareTabComposable implements Function2 {
    public final int kind;
    public final ShareTab tab;
    public final String filter;
    public final Function1 onSelect;
    public final Function0 onRefresh;

    /**
     * changed and kind come after the callbacks. tab and filter reach the grid as given.
     */
    public ShareTabComposable(ShareTab tab, String filter, Function1 onSelect, Function0 onRefresh, int changed, int kind) {
        this.kind = kind;
        this.tab = tab;
        this.filter = filter;
        this.onSelect = onSelect;
        this.onRefresh = onRefresh;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both branches call showShareGrid with the same arguments and flag value, so either kind
        // renders the same grid.
        switch (this.kind) {
            case 0:
                {
                    Composer c = (Composer) composer;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(385);
                    MySharesScreenKt.showShareGrid(tab, filter, onSelect, onRefresh, c, flags);
                    break;
                }
            default:
                {
                    Composer c = (Composer) composer;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(385);
                    MySharesScreenKt.showShareGrid(tab, filter, onSelect, onRefresh, c, flags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
