package com.calterix.app.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

import com.calterix.app.data.db.GenerationEntity;

/**
 * Stores entity in state. Both modes write the same value, so mode does not change the result.
 */
public final class SelectEntityAction implements Function0 {
    public final int mode;
    public final GenerationEntity entity;
    public final MutableState state;

    public SelectEntityAction(GenerationEntity entity, MutableState state, int mode) {
        this.mode = mode;
        this.entity = entity;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        GenerationEntity entity = this.entity;
        switch (mode) {
            case 0:
                // A null entity is written as null and is not rejected.
                state.setValue(entity);
                return unit;
            default:
                state.setValue(entity);
                return unit;
        }
    }
}
