/*
 * Wraps one of three single-argument handlers behind a plain (Any?) -> Unit. The kind fixed at
 * construction decides which owner and extra are stored and how each incoming argument is read.
 * Every call casts owner, extra and the argument to the types its branch expects, so the
 * constructor used must match that branch.
 */
package com.calterix.app.ui.chat

import com.calterix.app.data.ApprovalDecision
import com.calterix.app.data.MediaApproval
import com.calterix.app.data.db.GenerationEntity

/**
 * 按 [kind] 分发的单参回调：0 处理建议项，1 提交媒体审批结果，2 以点开的图片序号回调生成记录的 id。
 */
class ChatCallback private constructor(
    private val kind: Int,
    private val owner: Any,
    private val extra: Any,
) : (Any?) -> Unit {
    /**
     * Fixes kind to 2. It stores the generation as owner and the (id, index) callback as extra,
     * which is what the final branch reads back.
     */
    constructor(callback: (String, Int) -> Unit, generation: GenerationEntity) : this(2, generation, callback)

    constructor(viewModel: ChatViewModel, extra: Any, kind: Int) : this(kind, viewModel, extra)

    /**
     * For kind 0, a suggestion without an action sends its prompt directly, and one with an action
     * passes both to the extra callback. Any kind other than 0 or 1 falls to the generation
     * branch.
     */
    override fun invoke(p1: Any?): Unit = when (kind) {
        0 -> {
            val vm = owner as ChatViewModel
            val onAct = extra as (QuickAction, String) -> Unit
            val it = p1 as Suggestion
            if (it.action == null) vm.doSend(it.prompt) else onAct(it.action, it.prompt)
        }
        1 -> {
            val vm = owner as ChatViewModel
            val req = extra as MediaApproval
            val decision = p1 as ApprovalDecision
            vm.resolveApproval(req, decision)
        }
        else -> {
            val g = owner as GenerationEntity
            val onOpen = extra as (String, Int) -> Unit
            val index = p1 as Int
            onOpen(g.id, index)
        }
    }
}
