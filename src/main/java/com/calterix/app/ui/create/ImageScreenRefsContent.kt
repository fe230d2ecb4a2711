package com.calterix.app.ui.create

import O.Y0_2
import O.p_2

/** 已选参考图的缩略图列表。 */
private class ImageScreenRefsContent(
    private val viewModel: ImageViewModel,
    private val formDelegate: Y0_2,
) : (Any?, Any?) -> Any {

    override fun invoke(composerObj: Any?, changedBits: Any?): Any {
        val composer = composerObj as p_2
        val changedAll = (changedBits as Number).toInt()
        // The skip test is the same as for the form row: skipped only when the low bits equal 2
        // and D() is true.
        if (changedAll and 0x3 != 0x2 || !composer.D()) {
            val form = formDelegate.value as ImageForm
            val viewModel = viewModel
            // Every thumbnail opens the viewer through the viewModel passed in at construction.
            ReferenceThumbnails(refs = form.refs, onOpen = viewModel::openViewerForImage)
        } else {
            composer.R()
        }
        return Unit
    }
}
