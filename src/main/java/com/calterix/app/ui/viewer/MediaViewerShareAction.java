package com.calterix.app.ui.viewer;

import kotlin.Unit;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import com.calterix.app.data.GenerationRepository;
import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.media.MediaSaver;

/**
 * Uses the same null guard as MediaViewerSaveAction, but the block here also receives the
 * Context. A null generation makes this a no-op.
 */
public final class MediaViewerShareAction implements kotlin.jvm.functions.Function0<Unit> {
    public final Context context;
    public final GenerationEntity generation;
    public final MediaSaver mediaSaver;
    public final GenerationRepository generationRepository;
    public final CoroutineScope scope;

    public MediaViewerShareAction(GenerationEntity generationEntity, CoroutineScope scope, GenerationRepository generationRepository, Context context, MediaSaver mediaSaver) {
        this.generation = generationEntity;
        this.scope = scope;
        this.generationRepository = generationRepository;
        this.context = context;
        this.mediaSaver = mediaSaver;
    }

    @Override
    public final Unit invoke() {
        GenerationEntity generationEntity = this.generation;
        if (generationEntity != null) {
            // The argument order differs from the save action: the repository comes before
            // the context and the saver.
            MediaViewerScreenKt.shareResult(this.scope, generationEntity, this.generationRepository, this.context, this.mediaSaver);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
