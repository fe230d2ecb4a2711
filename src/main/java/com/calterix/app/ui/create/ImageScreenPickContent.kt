/*
 * Draws the add-reference button from the current form, with pick as its click action.
 */
package com.calterix.app.ui.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** 添加参考图按钮：参考图数量未达上限时可用。 */
private class ImageScreenPickContent(
    private val pick: () -> Unit,
    private val formDelegate: State<ImageForm>,
) {

    @Composable
    operator fun invoke() {
            val form = formDelegate.value as ImageForm
            // The button is enabled only while refs.size is below remainingRefSlots; for example,
            // 2 refs with 3 slots enables it, and 3 with 3 disables it.
            AddReferenceButton(
                enabled = form.refs.size < form.remainingRefSlots,
                onClick = pick,
            )
    }
}
