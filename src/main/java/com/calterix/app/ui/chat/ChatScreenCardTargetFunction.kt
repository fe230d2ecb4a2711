package com.calterix.app.ui.chat

/** 把选中的卡片目标写入 `cardTarget` 状态。 */
internal class ChatScreenCardTargetFunction(private val cardTarget: androidx.compose.runtime.MutableState<String?>) : kotlin.jvm.functions.Function1<String?, Unit> {
    /**
     * Null clears the target; any string replaces the previous value.
     */
    override fun invoke(p0: String?) { cardTarget.value = p0 }
}
