package com.calterix.app.ui.create

import O.Y0_2
import O.p_2

/** 添加参考图按钮：参考图数量未达上限时可用。 */
private class ImageScreenPickContent(
    private val pick: () -> Unit,
    private val formDelegate: Y0_2,
) : (Any?, Any?) -> Any {

    override fun invoke(composerObj: Any?, changedBits: Any?): Any {
        val composer = composerObj as p_2
        val changedAll = (changedBits as Number).toInt()
        if (changedAll and 0x3 != 0x2 || !composer.D()) {
            val form = formDelegate.value as ImageForm
            // The button is disabled once refs.size reaches remainingRefSlots. For example, 3 refs
            // with 3 slots disables it, and 2 refs keeps it enabled.
            AddReferenceButton(
                enabled = form.refs.size < form.remainingRefSlots,
                onClick = pick,
            )
        } else {
            composer.R()
        }
        return Unit
    }
}
