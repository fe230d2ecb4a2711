/*
 * Runs one VideoViewModel operation on a stored GenerationEntity when invoked. Mode 0 calls
 * delete, mode 1 save, mode 2 restore, and any other mode rerun. The mode numbers differ from
 * ImageEntityAction, where 0 saves and 1 deletes.
 */
package com.calterix.app.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.calterix.app.data.db.GenerationEntity;

public final class VideoEntityAction implements Function0 {
    public final int mode;
    public final VideoViewModel model;
    public final GenerationEntity entity;

    public VideoEntityAction(VideoViewModel model, GenerationEntity entity, int mode) {
        this.mode = mode;
        this.model = model;
        this.entity = entity;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        GenerationEntity entity = this.entity;
        VideoViewModel model = this.model;
        switch (mode) {
            case 0:
                // getClass makes a null model throw before delete runs, and mode 1 makes the same
                // check before save.
                model.getClass();
                model.delete(entity);
                return unit;
            case 1:
                model.getClass();
                model.save(entity);
                return unit;
            case 2:
                model.restore(entity);
                return unit;
            default:
                model.rerun(entity);
                return unit;
        }
    }
}
