/*
 * Implements three tool-screen clicks as one no-argument callback, with source and target cast
 * according to kind. Kind 0 runs two actions in turn. Kind 1 copies clipboard text into the link
 * parser input. Any other kind appends clipboard text to a text state.
 */
package com.calterix.app.ui.tools;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

public final class ToolTileAction implements Function0 {
    public final int kind;
    public final Object source;
    public final Object target;

    public ToolTileAction(Object source, int kind, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        Object obj2 = this.source;
        switch (this.kind) {
            // source runs first, then the action of the ToolTile held in target.
            case 0:
                ((Function0) obj2).invoke();
                ((ToolTile) obj).getAction().invoke();
                return Unit.INSTANCE;
            case 1:
                // When the clipboard has no text, getText returns null and the input is left as it
                // was; otherwise the clipboard text replaces the input.
                AnnotatedString inputClip = ((ClipboardManager) obj2).getText();
                if (inputClip != null) {
                    String text = inputClip.getText();
                    if (text != null) {
                        ((LinkParseViewModel) obj).setInput(text);
                    }
                }
                return unit;
            default:
                // For example, current text "abc" and clipboard "def" give "abc\ndef", while
                // current text "  " gives just "def".
                MutableState textState = (MutableState) obj;
                AnnotatedString appendClip = ((ClipboardManager) obj2).getText();
                if (appendClip != null) {
                    String appended = appendClip.getText();
                    if (appended != null) {
                        // When the current text is not blank, the new text goes after a
                        // newline. Otherwise the new text replaces the current text.
                        textState.setValue(!StringsKt.isBlank(((String) textState.getValue())) ? ((String) textState.getValue()) + "\n" + appended : appended);
                    }
                }
                return unit;
        }
    }
}
