/*
 * Binds a fixed kind code to onDecide, giving a no-argument click callback.
 */
package com.calterix.app.ui.chat

/** 决策按钮的点击回调：以 `kind` 调用 `onDecide`。 */
internal class ChatScreenDecideAction(
    private val kind: Int,
    private val onDecide: (Int) -> Unit,
) :
    () -> Unit {
    override fun invoke() {
        onDecide(kind)
    }
}
