package com.calterix.app.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

import com.calterix.app.data.GenerationOptions;

/**
 * Switches the video mode on model and then clears state. Mode 0 selects Text, 1 selects
 * Keyframes, and any other value, including negatives, selects Reference.
 */
public final class VideoModeSelector implements Function0 {
    public final int mode;
    public final VideoViewModel model;
    public final MutableState state;

    public VideoModeSelector(VideoViewModel model, MutableState state, int mode) {
        this.mode = mode;
        this.model = model;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        VideoViewModel model = this.model;
        switch (mode) {
            case 0:
                // The model is updated before state is cleared, so the mode is already set when
                // the cleared state is observed.
                model.setMode(GenerationOptions.VideoMode.Text);
                state.setValue(null);
                return unit;
            case 1:
                model.setMode(GenerationOptions.VideoMode.Keyframes);
                state.setValue(null);
                return unit;
            default:
                model.setMode(GenerationOptions.VideoMode.Reference);
                state.setValue(null);
                return unit;
        }
    }
}
