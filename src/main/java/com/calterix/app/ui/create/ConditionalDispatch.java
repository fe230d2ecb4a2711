package com.calterix.app.ui.create;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalDispatch implements Function0 {
    public final int condition;
    public final ManagedActivityResultLauncher first;
    public final ManagedActivityResultLauncher second;

    /**
     * A new request is built on every call and handed to first when condition is 1 or less,
     * including zero and negatives. Otherwise it goes to second.
     */
    public ConditionalDispatch(int condition, ManagedActivityResultLauncher first, ManagedActivityResultLauncher second) {
        this.condition = condition;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        PickVisualMediaRequest.Builder request = new PickVisualMediaRequest.Builder();
        request.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
        ManagedActivityResultLauncher target = this.condition <= 1 ? this.first : this.second;
        target.launch(request.build());
        return Unit.INSTANCE;
    }
}
