/*
 * Wraps one of six chat screen click actions as a no-argument Kotlin function, choosing the branch
 * by variant and casting the two captured objects to whatever that branch needs. Variants 0, 2 and
 * 4 forward second to the function held in first. Variant 1 starts a coroutine in a scope. Variant
 * 3 copies a prompt and posts a toast. Any other value stores first into a state held in second.
 */
package com.calterix.app.ui.chat;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.data.db.MessageEntity;
import com.calterix.app.ui.components.Toaster;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.coroutines.EmptyCoroutineContext;

/** Click handlers of the chat screen; {@code variant} selects which one runs. */
public final class ChatActionDispatcher implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * Picks the branch in invoke; every value outside 0 to 4 falls to the default branch.
     */
    public final int variant;
    /**
     * The type of this field depends on variant, so a mismatched pairing fails with
     * ClassCastException when invoke runs, not when the object is built.
     */
    public final Object first;
    public final Object second;

    public ChatActionDispatcher(Object first, int variant, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final kotlin.Unit invoke() {
        int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object second = this.second;
        Object first = this.first;
        switch (variant) {
            case 0:
                ((kotlin.jvm.functions.Function1) first).invoke((Suggestion) second);
                break;
            case 1:
                // Launches on the caller's scope with no extra context and the default start, so
                // invoke returns without waiting for the list state work to finish.
                BuildersKt.launch((CoroutineScope) first, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatScreenKt$MessageList$2$2$1$1$1((LazyListState) second, null));
                break;
            case 2:
                ((kotlin.jvm.functions.Function1) first).invoke((MessageEntity) second);
                break;
            // The prompt goes into an AnnotatedString with two empty style lists, so it is copied
            // as plain text, and a fixed toast follows the clipboard write.
            case 3:
                // Copy the generation prompt to the clipboard
                ((ClipboardManager) first).setText(new AnnotatedString(((GenerationEntity) second).getPrompt(), java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                Toaster.INSTANCE.getClass();
                Toaster.postMessage("已复制提示词");
                break;
            case 4:
                ((kotlin.jvm.functions.Function1) first).invoke((QuickAction) second);
                break;
            // Here the roles are swapped: first is the generation and second is the state it is
            // written into.
            default:
                ((androidx.compose.runtime.MutableState) second).setValue((GenerationEntity) first);
                break;
        }
        return unit;
    }
}
