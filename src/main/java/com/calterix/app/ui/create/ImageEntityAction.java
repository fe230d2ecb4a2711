/*
 * Runs one ImageViewModel operation on a stored GenerationEntity when invoked. Mode 0 calls
 * saveAll, mode 1 delete, mode 2 restoreForm, and any other mode retryGeneration. The model and
 * entity are fixed at construction, so each instance always acts on the same item.
 */
package com.calterix.app.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.calterix.app.data.db.GenerationEntity;

public final class ImageEntityAction implements Function0 {
    public final int mode;
    public final ImageViewModel model;
    public final GenerationEntity entity;

    public ImageEntityAction(ImageViewModel model, GenerationEntity entity, int mode) {
        this.mode = mode;
        this.model = model;
        this.entity = entity;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        GenerationEntity entity = this.entity;
        ImageViewModel model = this.model;
        switch (mode) {
            case 0:
                // getClass makes a null model throw NullPointerException before saveAll runs, and
                // mode 1 makes the same check before delete.
                model.getClass();
                model.saveAll(entity);
                return unit;
            case 1:
                model.getClass();
                model.delete(entity);
                return unit;
            case 2:
                model.restoreForm(entity);
                return unit;
            default:
                model.retryGeneration(entity);
                return unit;
        }
    }
}
