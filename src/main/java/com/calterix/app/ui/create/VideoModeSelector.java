/*
 * Each time c runs, switches the VideoViewModel to a video mode and then sets a d0_2 state to
 * null, in that order. Mode 0 picks Text, mode 1 Keyframes, and every other mode Reference.
 */
package com.calterix.app.ui.create;

import O.d0_2;

import com.calterix.app.data.GenerationOptions;

public final class VideoModeSelector implements T3.a {
    public final int mode;
    public final VideoViewModel model;
    public final d0_2 state;

    public VideoModeSelector(VideoViewModel model, d0_2 state, int mode) {
        this.mode = mode;
        this.model = model;
        this.state = state;
    }

    @Override
    public final Object c() {
        int mode = this.mode;
        G3.n_2 unit = G3.n_2.a;
        d0_2 state = this.state;
        VideoViewModel model = this.model;
        switch (mode) {
            case 0:
                // setMode runs before the state is set to null, so anything watching the state
                // sees null only after the new mode is already set.
                model.setMode(GenerationOptions.VideoMode.Text);
                int defaultIndex = VideoScreenKt.defaultIndex;
                state.setValue(null);
                return unit;
            case 1:
                model.setMode(GenerationOptions.VideoMode.Keyframes);
                int defaultIndex2 = VideoScreenKt.defaultIndex;
                state.setValue(null);
                return unit;
            default:
                model.setMode(GenerationOptions.VideoMode.Reference);
                int defaultIndex3 = VideoScreenKt.defaultIndex;
                state.setValue(null);
                return unit;
        }
    }
}
