/*
 * Stores the given GenerationEntity into a d0_2 state holder when c runs. Both mode branches
 * perform the same setValue and return G3.n_2.a.
 */
package com.calterix.app.ui.create;

import O.d0_2;

import com.calterix.app.data.db.GenerationEntity;

public final class SelectEntityAction implements T3.a {
    public final int mode;
    public final GenerationEntity entity;
    public final d0_2 state;

    public SelectEntityAction(GenerationEntity entity, d0_2 state, int mode) {
        this.mode = mode;
        this.entity = entity;
        this.state = state;
    }

    @Override
    public final Object c() {
        int mode = this.mode;
        G3.n_2 unit = G3.n_2.a;
        d0_2 state = this.state;
        GenerationEntity entity = this.entity;
        switch (mode) {
            case 0:
                int defaultIndex = ImageScreenKt.defaultIndex;
                // The same entity is written on every call, so after the first call further calls
                // store the same value again.
                state.setValue(entity);
                return unit;
            default:
                int defaultIndex2 = VideoScreenKt.defaultIndex;
                state.setValue(entity);
                return unit;
        }
    }
}
