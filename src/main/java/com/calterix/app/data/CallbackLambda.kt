/*
 * Several unrelated one-argument callbacks share one function object: the constructor stores two
 * captured values and a kind, and invoke casts them back by kind before acting on the argument.
 * Kind 2 returns a new VideoForm, while the other branches act by side effect and return Unit. Any
 * kind outside 0 to 3 falls to the last branch, which removes the captured Runnable from the
 * captured Handler.
 */
package com.calterix.app.data

import android.os.Handler
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.State
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.create.VideoForm
import com.calterix.app.ui.main.MenuTarget

class CallbackLambda(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
) : (Any?) -> Any? {
    /**
     * Each branch casts without checks, so a kind paired with captured values or an argument of
     * other types throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        // 下载进度回调：状态更新为 UpdateManager.State.Downloading
        0 -> {
            val state = first as UpdateManager
            val target = second as AppUpdate
            val pct = arg as Float
            state._state.value = UpdateManager.State.Downloading(target, pct)
            Unit
        }
        // 用新标题重命名会话
        1 -> {
            val vm = first as ChatViewModel
            val menu = second as MenuTarget
            val title = arg as String
            vm.rename(menu.conversation.id, title)
            Unit
        }
        // 用 params 里的 aspect 与时长覆盖 VideoForm 的对应字段
        2 -> {
            val params = first as Map<*, *>
            val seed = second as Int?
            val f = arg as VideoForm
            // A missing or non-string aspect keeps ratio, and a null duration keeps the
            // existing one.
            f.copy(
                ratio = params["aspect"] as? String ?: f.ratio,
                duration = seed ?: f.duration,
            )
        }
        // 进度到 1 时调用 onCancel
        3 -> {
            val onCancel = first as () -> Any?
            val progress = second as State<*>
            // Only exactly 1f calls onCancel, so a progress value such as 0.9999f does not;
            // progress must also be a FloatState or the cast throws.
            if ((progress as FloatState).floatValue == 1f) onCancel()
            Unit
        }
        else -> {
            val meter = first as Handler
            val tick = second as Runnable
            meter.removeCallbacks(tick)
            Unit
        }
    }
}
