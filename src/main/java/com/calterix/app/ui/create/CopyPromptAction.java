package com.calterix.app.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.ui.components.Toaster;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import java.util.Collections;

/**
 * Copies entity's prompt to clipboard and then posts the same fixed message. Both modes behave
 * identically.
 */
public final class CopyPromptAction implements Function0 {
    public final int mode;
    public final ClipboardManager clipboard;
    public final GenerationEntity entity;

    public CopyPromptAction(ClipboardManager clipboard, GenerationEntity entity, int mode) {
        this.mode = mode;
        this.clipboard = clipboard;
        this.entity = entity;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        GenerationEntity entity = this.entity;
        ClipboardManager clipboard = this.clipboard;
        switch (mode) {
            case 0:
                // entity.getPrompt() is read at click time, not at construction.
                AnnotatedString request = new AnnotatedString(entity.getPrompt(), Collections.emptyList(), Collections.emptyList());
                clipboard.setText(request);
                Toaster.INSTANCE.getClass();
                Toaster.INSTANCE.postMessage("\u5df2\u590d\u5236\u63d0\u793a\u8bcd");
                return unit;
            default:
                AnnotatedString request2 = new AnnotatedString(entity.getPrompt(), Collections.emptyList(), Collections.emptyList());
                clipboard.setText(request2);
                Toaster.INSTANCE.getClass();
                Toaster.INSTANCE.postMessage("\u5df2\u590d\u5236\u63d0\u793a\u8bcd");
                return unit;
        }
    }
}
