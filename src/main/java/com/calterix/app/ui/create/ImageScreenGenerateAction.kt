/*
 * Adapts receiver.generate() into a no-argument function that always returns Unit.
 */
package com.calterix.app.ui.create

/** 生成回调：调用 ImageViewModel.generate()。 */
private class ImageScreenGenerateAction(
    private val receiver: ImageViewModel,
) : () -> Any {

    override fun invoke(): Any {
        receiver.generate()
        return Unit
    }
}
