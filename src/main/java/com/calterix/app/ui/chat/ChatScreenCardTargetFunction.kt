package com.calterix.app.ui.chat

import com.calterix.app.data.db.GenerationEntity

/** 把选中的卡片目标写入 `cardTarget` 状态。 */
internal class ChatScreenCardTargetFunction(private val cardTarget: androidx.compose.runtime.MutableState<GenerationEntity?>) : (GenerationEntity?) -> Unit {
    /**
     * Null clears the target; any generation replaces the previous value.
     */
    override fun invoke(generation: GenerationEntity?) { cardTarget.value = generation }
}
