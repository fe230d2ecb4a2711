package com.calterix.app.network;

import G3.n_2;

import O.d0_2;

import T3.c_2;

import c4.p0_2;

import com.calterix.app.ui.main.DrawerController;
import com.calterix.app.ui.main.MainMode;

import o0.b_2;

import p4.i_2;

// 按 kind 分派的若干无参回调。
public final class ActionRunner implements T3.a {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * first and second are cast according to kind inside c(), so their types must match the kind
     * passed here.
     */
    public ActionRunner(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object c() {
        // Each case runs its two calls in this order. For example, kind 3 closes the drawer before
        // setting the state to true.
        switch (this.kind) {
            case 0:
                ((i_2) this.first).d();
                ((p0_2) this.second).c(null);
                return n_2.a;
            case 1:
                ((b_2) this.first).a(0);
                ((T3.a) this.second).c();
                return n_2.a;
            case 2:
                ((T3.a) this.first).c();
                ((T3.a) this.second).c();
                return n_2.a;
            case 3:
                ((DrawerController) this.first).close();
                ((d0_2) this.second).setValue(Boolean.TRUE);
                return n_2.a;
            // Any kind other than 0 to 3 lands here and needs first to be a c_2 and second to be a
            // MainMode.
            default:
                ((c_2) this.first).b((MainMode) this.second);
                return n_2.a;
        }
    }
}
