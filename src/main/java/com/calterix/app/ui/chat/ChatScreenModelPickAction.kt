/*
 * Click callback for one model row that does nothing when the model is unsupported.
 */
package com.calterix.app.ui.chat

/** 模型选项的点击回调：模型受支持时选中它并关闭面板。 */
internal class ChatScreenModelPickAction(
    private val supported: Boolean,
    private val vm: ChatViewModel,
    private val modelId: String,
    private val showModels: androidx.compose.runtime.MutableState<Boolean>,
) :
    () -> Unit {
    override fun invoke() {
        if (supported) {
            // The model is selected first, and then the sheet is hidden by setting showModels to
            // false.
            vm.setChatModel(modelId)
            showModels.value = false
        }
    }
}
