/*
 * Stores the arguments for one of two composable calls and replays them when j is called with a
 * composer and an Integer. The constructor used fixes kind. The (key, flags, action, text) form
 * sets kind 1 and routes to MySharesScreenKt.showMessage. The (key, text, modifier, flags) form
 * sets kind 0 and routes to CreateComponentsKt.GeneratingCard.
 */
package com.calterix.app.ui.create;

import com.calterix.app.ui.inspiration.MySharesScreenKt;

public final class CreateComponentWrapper implements T3.e_2 {
    public final int kind;
    public final String text;
    public final int key;
    public final int flags;
    /**
     * Holds an a0.o_2 for kind 0 and a T3.a for kind 1, so the cast in j depends on kind.
     */
    public final Object content;

    public CreateComponentWrapper(int key, int flags, T3.a content, String str) {
        this.kind = 1;
        this.text = str;
        this.content = content;
        this.key = key;
        this.flags = flags;
    }

    public CreateComponentWrapper(int i, String str, a0.o_2 modifier, int i2) {
        this.kind = 0;
        this.key = i;
        this.text = str;
        this.content = modifier;
        this.flags = i2;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                a0.o_2 modifier = (a0.o_2) this.content;
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).getClass();
                // The Integer argument is only checked: getClass throws on null. flags | 1 sets
                // the lowest bit before O.d_2.W, so flags 6 becomes 7.
                int changed = O.d_2.W(this.flags | 1);
                CreateComponentsKt.GeneratingCard(this.key, this.text, modifier, composer, changed);
                return G3.n_2.a;
            default:
                T3.a action = (T3.a) this.content;
                O.p_2 composer2 = (O.p_2) obj;
                ((Integer) obj2).getClass();
                // In this branch key gets the low bit set instead, and flags is passed through
                // unchanged as the second argument.
                MySharesScreenKt.showMessage(O.d_2.W(this.key | 1), this.flags, composer2, action, this.text);
                return G3.n_2.a;
        }
    }
}
