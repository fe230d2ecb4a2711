/*
 * Replays one of three composable calls from captured state on each j call: kind 0 passes a String
 * and flag to ChatScreenKt.i, kind 1 passes the flag and a T3.a to CreateComponentsKt.a, and any
 * other kind passes a ModelUsage and flag to AccountScreensKt.g.
 */
package com.calterix.app.ui.chat;

import com.calterix.app.network.ModelUsage;
import com.calterix.app.ui.create.CreateComponentsKt;
import com.calterix.app.ui.settings.AccountScreensKt;

// 重组时把捕获的值和开关状态转发给对应的可组合函数。
public final class OptionContent implements T3.e_2 {
    public final int kind;
    public final Object value;
    public final boolean flag;

    /**
     * value holds whatever object the chosen branch later casts it to, so kind and value must be
     * picked together.
     */
    public OptionContent(Object value, boolean flag, int index, int kind) {
        this.kind = kind;
        this.value = value;
        this.flag = flag;
    }

    /**
     * This constructor fixes kind at 1 and stores onSelect in value, where the kind 1 branch casts
     * it back to T3.a.
     */
    public OptionContent(boolean selected, T3.a onSelect, int index) {
        this.kind = 1;
        this.flag = selected;
        this.value = onSelect;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                // Every branch passes the constant 1 to O.d_2.W; none reads a captured flags
                // field.
                int changed = O.d_2.W(1);
                ChatScreenKt.i((String) this.value, this.flag, composer, changed);
                return G3.n_2.a;
            }
            case 1: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                int changed = O.d_2.W(1);
                CreateComponentsKt.a(this.flag, (T3.a) this.value, composer, changed);
                return G3.n_2.a;
            }
            default: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                int changed = O.d_2.W(1);
                // Any kind other than 0 or 1 lands here, so value must be a ModelUsage or the cast
                // throws.
                AccountScreensKt.g((ModelUsage) this.value, this.flag, composer, changed);
                return G3.n_2.a;
            }
        }
    }
}
