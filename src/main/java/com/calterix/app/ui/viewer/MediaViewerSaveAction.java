package com.calterix.app.ui.viewer;

import G3.n_2;

import android.content.Context;

import c4.y_2;

import com.calterix.app.data.GenerationRepository;
import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.media.MediaSaver;

/**
 * Uses the same null guard as MediaViewerRepositoryAction, but the block here also receives the
 * Context. A null generation makes this a no-op.
 */
public final class MediaViewerSaveAction implements T3.a {
    public final Context context;
    public final GenerationEntity generation;
    public final MediaSaver mediaSaver;
    public final GenerationRepository generationRepository;
    public final h4.c_2 scope;

    public MediaViewerSaveAction(GenerationEntity generationEntity, h4.c_2 scope, GenerationRepository generationRepository, Context context, MediaSaver mediaSaver) {
        this.generation = generationEntity;
        this.scope = scope;
        this.generationRepository = generationRepository;
        this.context = context;
        this.mediaSaver = mediaSaver;
    }

    @Override
    public final Object c() {
        GenerationEntity generationEntity = this.generation;
        if (generationEntity != null) {
            // The argument order differs from the repository action: the repository comes before
            // the context and the saver.
            y_2.q(this.scope, null, null, new MediaViewerScreenKt$MediaViewerScreen$1$3$2$1$1(generationEntity, this.generationRepository, this.context, this.mediaSaver, null), 3);
            return n_2.a;
        }
        return n_2.a;
    }
}
