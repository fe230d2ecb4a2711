package com.calterix.app.ui.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** 已选参考图的缩略图列表。 */
private class ImageScreenRefsContent(
    private val viewModel: ImageViewModel,
    private val formDelegate: State<ImageForm>,
) {

    @Composable
    operator fun invoke() {
            val form = formDelegate.value as ImageForm
            val viewModel = viewModel
            // Every thumbnail's remove button drops it from the form through the viewModel passed
            // in at construction.
            ReferenceThumbnails(references = form.refs, onRemove = ImageViewModelCallback(viewModel, 6)::invoke)
    }
}
