package com.calterix.app.ui.viewer;

import G3.n_2;

import c4.y_2;

import com.calterix.app.data.GenerationRepository;
import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.media.MediaSaver;

/**
 * Hands the generation, saver and repository to a coroutine in scope. When generation is null it
 * does nothing.
 */
public final class MediaViewerRepositoryAction implements T3.a {
    public final GenerationEntity generation;
    public final GenerationRepository generationRepository;
    public final MediaSaver mediaSaver;
    public final h4.c_2 scope;

    public MediaViewerRepositoryAction(GenerationEntity generationEntity, h4.c_2 scope, MediaSaver mediaSaver, GenerationRepository generationRepository) {
        this.generation = generationEntity;
        this.scope = scope;
        this.mediaSaver = mediaSaver;
        this.generationRepository = generationRepository;
    }

    @Override
    public final Object c() {
        GenerationEntity generationEntity = this.generation;
        if (generationEntity != null) {
            // Both branches return the same unit value. Only a non-null generation passes any work
            // to the scope.
            y_2.q(this.scope, null, null, new MediaViewerScreenKt$MediaViewerScreen$1$3$1$1$1(generationEntity, this.mediaSaver, this.generationRepository, null), 3);
            return n_2.a;
        }
        return n_2.a;
    }
}
