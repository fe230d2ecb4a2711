/*
 * Turns one incoming value into a form change on `ImageViewModel`. Modes 0 to 3 each wrap the
 * string in a `FormUpdater` with a different constant. Mode 4 merges picked references, mode 5
 * sets the count, and any other mode removes one reference `Uri`.
 */
package com.calterix.app.ui.create

import android.net.Uri
import image.FormUpdater

class ImageViewModelCallback : (Any?) -> Any? {

    private val viewModel: ImageViewModel
    private val mode: Int

    constructor(model: ImageViewModel, mode: Int) {
        this.viewModel = model
        this.mode = mode
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> viewModel.updateForm(FormUpdater(p1 as String, 5) as (ImageForm) -> ImageForm)
            1 -> viewModel.updateForm(FormUpdater(p1 as String, 3) as (ImageForm) -> ImageForm)
            2 -> viewModel.updateForm(FormUpdater(p1 as String, 4) as (ImageForm) -> ImageForm)
            3 -> viewModel.updateForm(FormUpdater(p1 as String, 6) as (ImageForm) -> ImageForm)
            // The 0 passed to these action classes selects their `ImageForm` branch; any other
            // value would make them cast the form to `VideoForm`.
            4 -> viewModel.updateForm(ModelActionWithList(0, p1 as List<Uri>) as (ImageForm) -> ImageForm)
            5 -> viewModel.updateForm(ModelActionWithInt(p1 as Int, 0) as (ImageForm) -> ImageForm)
            else -> viewModel.updateForm(UriAction(p1 as Uri, 0) as (ImageForm) -> ImageForm)
        }
        return Unit
    }
}
