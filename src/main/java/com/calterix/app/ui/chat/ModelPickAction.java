/*
 * Handles a tap on a model in a picker shared by the chat, image and video screens. Variant 0
 * treats the view model as ChatViewModel, 1 as ImageViewModel, and any other value as
 * VideoViewModel. When the model is available, the view model is told to use modelId and the
 * picker state is reset. Otherwise the view model's description text for that model is posted as a
 * toast and the picker state is left as it was.
 */
package com.calterix.app.ui.chat;

import androidx.compose.runtime.MutableState;

import androidx.lifecycle.ViewModel;

import com.calterix.app.ui.components.Toaster;
import com.calterix.app.ui.create.ImageViewModel;
import com.calterix.app.ui.create.VideoViewModel;

/**
 * Model picker selection: selects the model and closes the picker when it is available,
 * otherwise shows a toast from the view model.
 */
public final class ModelPickAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int variant;
    /**
     * Set by the caller when the action is built; invoke reads this stored value and does not ask
     * the view model again.
     */
    public final boolean available;
    public final ViewModel viewModel;
    public final String modelId;
    /**
     * The content type differs by variant: the chat branch writes Boolean.FALSE, while the image
     * and video branches write null.
     */
    public final MutableState pickerState;

    public ModelPickAction(boolean available, ViewModel viewModel, String modelId, MutableState pickerState,
            int variant) {
        this.variant = variant;
        this.available = available;
        this.viewModel = viewModel;
        this.modelId = modelId;
        this.pickerState = pickerState;
    }

    @Override
    public final kotlin.Unit invoke() {
        int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MutableState pickerState = this.pickerState;
        String modelId = this.modelId;
        ViewModel viewModel = this.viewModel;
        boolean available = this.available;
        switch (variant) {
            case 0:
                // In this branch an unavailable model is not selected and the state is not
                // touched, so the picker stays as it was.
                if (!available) {
                    String message = ((ChatViewModel) viewModel).describeLockedModel(modelId);
                    Toaster.INSTANCE.getClass();
                    Toaster.postMessage(message);
                    break;
                } else {
                    ((ChatViewModel) viewModel).setChatModel(modelId);
                    // The model is saved before the state is set to false, so the choice is
                    // already stored when the picker state changes.
                    pickerState.setValue(Boolean.FALSE);
                    break;
                }
            case 1:
                if (!available) {
                    String modelDisplayName = ((ImageViewModel) viewModel).describeLockedModel(modelId);
                    Toaster.INSTANCE.getClass();
                    Toaster.postMessage(modelDisplayName);
                    break;
                } else {
                    ((ImageViewModel) viewModel).setDefaultModel(modelId);
                    pickerState.setValue(null);
                    break;
                }
            default:
                if (!available) {
                    // The video branch calls describeModel rather than describeLockedModel, but
                    // the returned text is posted the same way.
                    String describeModel = ((VideoViewModel) viewModel).describeModel(modelId);
                    Toaster.INSTANCE.getClass();
                    Toaster.postMessage(describeModel);
                    break;
                } else {
                    ((VideoViewModel) viewModel).selectModel(modelId);
                    pickerState.setValue(null);
                    break;
                }
        }
        return unit;
    }
}
