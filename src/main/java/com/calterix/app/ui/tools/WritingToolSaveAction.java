package com.calterix.app.ui.tools;

import G3.n_2;

import O.d0_2;

import b4.i_2;

import com.calterix.app.data.ToolsRepository;
import com.calterix.app.data.WritingTool;
import com.calterix.app.ui.chat.ChatViewModel;
import com.calterix.app.ui.components.Toaster;

/**
 * Steps run in this order: store the optional role, start the tool conversation, post a toast,
 * then call onComplete.
 */
public final class WritingToolSaveAction implements T3.a {
    public final ChatViewModel chatViewModel;
    public final T3.a onComplete;
    public final d0_2 inputText;
    public final d0_2 useInput;
    public final WritingTool tool;
    public final d0_2 titleText;
    public final ToolsRepository toolsRepository;

    public WritingToolSaveAction(WritingTool tool, ToolsRepository repo, ChatViewModel vm, T3.a action, d0_2 useInput, d0_2 inputText, d0_2 titleText) {
        this.toolsRepository = repo;
        this.tool = tool;
        this.chatViewModel = vm;
        this.onComplete = action;
        this.useInput = useInput;
        this.inputText = inputText;
        this.titleText = titleText;
    }

    @Override
    public final Object c() {
        // The role is stored only when useInput is true. The conversation role is resolved from
        // inputText either way.
        if (((Boolean) this.useInput.getValue()).booleanValue()) {
            this.toolsRepository.setRole(this.tool, (String) this.inputText.getValue());
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.tool.getName());
        sb.append(" · ");
        // The conversation title is the tool name, a middle dot, and a part derived from titleText
        // with 16 as the first argument. writingTitle below comes from the same text through w0
        // alone.
        sb.append(i_2.u0(16, (String) a4.i_2.C(i_2.f0(i_2.w0((String) this.titleText.getValue()).toString()))));
        String conversationTitle = sb.toString();
        String systemRole = this.tool.resolveRole((String) this.inputText.getValue());
        String writingTitle = i_2.w0((String) this.titleText.getValue()).toString();
        this.chatViewModel.startToolConversation(conversationTitle, systemRole, writingTitle);
        Toaster toaster = Toaster.INSTANCE;
        toaster.getClass();
        Toaster.postMessage("正在" + this.tool.getName() + "…");
        // onComplete runs last, after the conversation has been started and the toast posted.
        this.onComplete.c();
        return n_2.a;
    }
}
