package com.calterix.app.data

import O.a0_2
import O.g0_2
import c4.o0_2
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.create.VideoForm
import com.calterix.app.ui.main.MenuTarget
import d4.d_2

/**
 * kind picks the branch, and first/second are cast to that branch's types.
 */
class CallbackLambda(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        // 下载进度回调：状态更新为 UpdateManager.State.Downloading
        0 -> {
            val state = first as UpdateManager
            val target = second as AppUpdate
            val pct = arg as Float
            // Each progress value replaces the whole state with a new Downloading object.
            state.updateState.value = UpdateManager.State.Downloading(target, pct)
            Unit
        }
        // 用新标题重命名会话
        1 -> {
            val vm = first as ChatViewModel
            val menu = second as MenuTarget
            val title = arg as String
            vm.renameConversation(menu.conversation.id, title)
            Unit
        }
        // 用 params 里的 aspect 与时长覆盖 VideoForm 的对应字段
        2 -> {
            val params = first as Map<*, *>
            val seed = second as Int?
            val f = arg as VideoForm
            // A missing or non-string aspect keeps aspectRatio, and a null duration keeps the
            // existing one.
            f.copy(
                aspectRatio = params["aspect"] as? String ?: f.aspectRatio,
                duration = seed ?: f.duration,
            )
        }
        // 进度到 1 时调用 onCancel
        3 -> {
            val onCancel = first as () -> Any?
            val progress = second as a0_2
            // This is an exact float comparison: onCancel runs only when the value is exactly 1f,
            // not just close to it.
            if ((progress as g0_2).j() == 1f) onCancel()
            Unit
        }
        else -> {
            val meter = first as d_2
            val tick = second as o0_2
            meter.k.removeCallbacks(tick)
            Unit
        }
    }
}
