package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.calterix.app.data.ShowcasePost;

import java.util.Collections;

/**
 * 把作品的 prompt 写入剪贴板，并把 submittingState 置为 true。
 */
public final class ShowcaseSubmitAction implements Function0 {
    public final int kind;
    public final ClipboardManager viewModel;
    public final ShowcasePost post;
    public final MutableState submittingState;

    public ShowcaseSubmitAction(ClipboardManager viewModel, ShowcasePost post, MutableState submittingState, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.post = post;
        this.submittingState = submittingState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState submittingState = this.submittingState;
        ShowcasePost post = this.post;
        ClipboardManager viewModel = this.viewModel;
        // Both kinds do the same thing: wrap the prompt, pass it to b, then set submittingState to
        // true.
        switch (kind) {
            case 0:
                {
                    AnnotatedString text = new AnnotatedString(post.getPrompt(), Collections.emptyList(), Collections.emptyList());
                    viewModel.setText(text);
                    submittingState.setValue(Boolean.TRUE);
                    return unit;
                }
            default:
                {
                    AnnotatedString text = new AnnotatedString(post.getPrompt(), Collections.emptyList(), Collections.emptyList());
                    viewModel.setText(text);
                    submittingState.setValue(Boolean.TRUE);
                    return unit;
                }
        }
    }
}
