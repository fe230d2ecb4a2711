package com.calterix.app.ui.create;

import androidx.lifecycle.M_2;

import com.calterix.app.data.db.GenerationEntity;

/**
 * Runs one action on entity through model, picked by mode: 0 saves all, 1 deletes, 2 restores the
 * form, and any other value retries the generation. The order of 0 and 1 is the reverse of
 * VideoEntityAction.
 */
public final class ImageEntityAction implements T3.a {
    public final int mode;
    public final ImageViewModel model;
    public final GenerationEntity entity;

    public ImageEntityAction(ImageViewModel model, GenerationEntity entity, int mode) {
        this.mode = mode;
        this.model = model;
        this.entity = entity;
    }

    @Override
    public final Object c() {
        int mode = this.mode;
        G3.n_2 unit = G3.n_2.a;
        GenerationEntity entity = this.entity;
        ImageViewModel model = this.model;
        switch (mode) {
            case 0:
                int defaultIndex = ImageScreenKt.defaultIndex;
                // getClass throws NullPointerException on a null model before anything is
                // scheduled.
                model.getClass();
                c4.y_2.q(M_2.k(model), null, null, new ImageViewModel$saveAll$1(model, entity, null), 3);
                return unit;
            case 1:
                int defaultIndex2 = ImageScreenKt.defaultIndex;
                model.getClass();
                c4.y_2.q(M_2.k(model), null, null, new ImageViewModel$delete$1(model, entity, null), 3);
                return unit;
            case 2:
                int defaultIndex3 = ImageScreenKt.defaultIndex;
                model.restoreForm(entity);
                return unit;
            default:
                int defaultIndex4 = ImageScreenKt.defaultIndex;
                model.retryGeneration(entity);
                return unit;
        }
    }
}
