package com.calterix.app.ui.create;

import com.calterix.app.ui.inspiration.MySharesScreenKt;
import com.calterix.app.ui.inspiration.MySharesViewModel;

/**
 * Delivers value to target, interpreted by mode. Modes 0–2 pass value boxed to a T3.c_2. Any other
 * mode calls loadMore on a MySharesViewModel.
 */
public final class IntSetterAction implements T3.a {
    public final int mode;
    public final Object target;
    public final int value;

    public IntSetterAction(int value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object c() {
        switch (this.mode) {
            case 0:
                T3.c_2 function = (T3.c_2) this.target;
                int defaultIndex = ImageScreenKt.defaultIndex;
                function.b(Integer.valueOf(this.value));
                return G3.n_2.a;
            case 1:
                ((T3.c_2) this.target).b(Integer.valueOf(this.value));
                return G3.n_2.a;
            case 2:
                T3.c_2 function2 = (T3.c_2) this.target;
                int i = MySharesScreenKt.START_INDEX;
                function2.b(Integer.valueOf(this.value));
                return G3.n_2.a;
            default:
                ((MySharesViewModel) this.target).loadMore(this.value);
                return G3.n_2.a;
        }
    }
}
