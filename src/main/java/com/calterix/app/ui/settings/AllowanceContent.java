/*
 * Draws an allowance composable for the stored Allowance: index 0 draws a single item, and any
 * other index draws the list.
 */
package com.calterix.app.ui.settings;

import com.calterix.app.network.Allowance;

public final class AllowanceContent implements T3.e_2 {
    public final int index;
    public final Allowance allowance;

    public AllowanceContent(Allowance allowance, int i, int i2) {
        this.index = i2;
        this.allowance = allowance;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        O.p_2 composer = (O.p_2) obj;
        ((Number) obj2).intValue();
        // The index is the constructor's last argument, and its middle integer is discarded.
        switch (this.index) {
            case 0:
                AccountScreensKt.AllowanceItem(this.allowance, composer, O.d_2.W(1));
                break;
            default:
                AccountScreensKt.AllowanceList(this.allowance, composer, O.d_2.W(1));
                break;
        }
        return G3.n_2.a;
    }
}
