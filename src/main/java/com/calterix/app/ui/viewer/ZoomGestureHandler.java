package com.calterix.app.ui.viewer;

import G3.n_2;

import H3.B_2;

import O.a0_2;
import O.d0_2;
import O.g0_2;

import T3.g_2;

public final class ZoomGestureHandler implements g_2 {
    public final a0_2 zoomState;
    public final d0_2 zoomLevel;

    public ZoomGestureHandler(a0_2 zoomState, d0_2 zoomLevel) {
        this.zoomState = zoomState;
        this.zoomLevel = zoomLevel;
    }

    @Override
    public final Object n(Object obj, Object obj2, Object obj3, Object obj4) {
        g0.c_2 pan = (g0.c_2) obj2;
        float floatValue = ((Float) obj3).floatValue();
        ((Float) obj4).getClass();
        g0_2 scale = (g0_2) this.zoomState;
        // The new scale is the current scale times the gesture factor, passed along with the
        // bounds 1 and 5.
        scale.k(B_2.k(scale.j() * floatValue, 1.0f, 5.0f));
        long offset = 0L;
        // At a scale of 1 or less the offset is reset to 0, so an unzoomed view is never left
        // panned.
        if (scale.j() > 1.0f) {
            offset = g0.c_2.i(((g0.c_2) this.zoomLevel.getValue()).a_2, pan.a_2);
        }
        this.zoomLevel.setValue(new g0.c_2(offset));
        return n_2.a;
    }
}
