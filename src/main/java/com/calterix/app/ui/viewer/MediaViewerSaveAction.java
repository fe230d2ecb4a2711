/*
 * Wraps a save-to-gallery click for the media viewer as a no-argument callback. It hands the
 * captured scope, generation, MediaSaver and GenerationRepository to saveToGallery, which does the
 * saving.
 */
package com.calterix.app.ui.viewer;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import com.calterix.app.data.GenerationRepository;
import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.media.MediaSaver;

public final class MediaViewerSaveAction implements kotlin.jvm.functions.Function0<Unit> {
    public final GenerationEntity generation;
    public final GenerationRepository generationRepository;
    public final MediaSaver mediaSaver;
    public final CoroutineScope scope;

    public MediaViewerSaveAction(GenerationEntity generationEntity, CoroutineScope scope, MediaSaver mediaSaver, GenerationRepository generationRepository) {
        this.generation = generationEntity;
        this.scope = scope;
        this.mediaSaver = mediaSaver;
        this.generationRepository = generationRepository;
    }

    @Override
    public final Unit invoke() {
        GenerationEntity generationEntity = this.generation;
        // With no generation loaded, the click does nothing and still returns Unit.
        if (generationEntity != null) {
            MediaViewerScreenKt.saveToGallery(this.scope, generationEntity, this.mediaSaver, this.generationRepository);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
