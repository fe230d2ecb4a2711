/*
 * Starts a writing-tool conversation from a dialog's state when invoked. It may first save the
 * typed role for the tool, then builds a conversation title and a writing title from titleText and
 * resolves the system role from inputText. It hands all three to ChatViewModel, posts a message
 * naming the tool, and runs onComplete last.
 */
package com.calterix.app.ui.tools;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

import kotlin.text.StringsKt;

import com.calterix.app.data.ToolsRepository;
import com.calterix.app.data.WritingTool;
import com.calterix.app.ui.chat.ChatViewModel;
import com.calterix.app.ui.components.Toaster;

public final class WriterStartAction implements Function0 {
    public final ChatViewModel chatViewModel;
    public final Function0 onComplete;
    public final MutableState inputText;
    public final MutableState useInput;
    public final WritingTool tool;
    public final MutableState titleText;
    public final ToolsRepository toolsRepository;

    public WriterStartAction(WritingTool tool, ToolsRepository repo, ChatViewModel vm, Function0 action, MutableState useInput, MutableState inputText, MutableState titleText) {
        this.toolsRepository = repo;
        this.tool = tool;
        this.chatViewModel = vm;
        this.onComplete = action;
        this.useInput = useInput;
        this.inputText = inputText;
        this.titleText = titleText;
    }

    @Override
    public final Object invoke() {
        // The role is stored only when useInput is true, but resolveRole below reads inputText
        // either way.
        if (((Boolean) this.useInput.getValue()).booleanValue()) {
            this.toolsRepository.setRole(this.tool, (String) this.inputText.getValue());
        }
        // For example, a titleText of "  Weekly report\nDraft" is trimmed and keeps only its first
        // line, giving "<name> · Weekly report". An empty titleText yields one empty line, so the
        // title ends after the dot.
        StringBuilder sb = new StringBuilder();
        sb.append(this.tool.getName());
        sb.append(" · ");
        // The conversation title is the tool name, a middle dot, and a part derived from titleText
        // cut to 16 characters. writingTitle below comes from the same text, trimmed alone.
        sb.append(StringsKt.take((String) CollectionsKt.first(StringsKt.lines(StringsKt.trim((CharSequence) this.titleText.getValue()).toString())), 16));
        String conversationTitle = sb.toString();
        String systemRole = this.tool.resolveRole((String) this.inputText.getValue());
        String writingTitle = StringsKt.trim((CharSequence) this.titleText.getValue()).toString();
        this.chatViewModel.startToolConversation(conversationTitle, systemRole, writingTitle);
        Toaster toaster = Toaster.INSTANCE;
        toaster.getClass();
        Toaster.postMessage("正在" + this.tool.getName() + "…");
        // onComplete runs only after the conversation has been started and the message posted.
        this.onComplete.invoke();
        return Unit.INSTANCE;
    }
}
