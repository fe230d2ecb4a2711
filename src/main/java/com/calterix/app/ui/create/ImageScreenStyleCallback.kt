/*
 * Casts the selected value to StyleTemplate and passes it to viewModel.setStyle; any other type
 * throws.
 */
package com.calterix.app.ui.create

import com.calterix.app.data.StyleTemplate

/** 选中某个风格的回调。 */
private class ImageScreenStyleCallback(
    private val viewModel: ImageViewModel,
) : (Any?) -> Any {

    override fun invoke(o: Any?): Any {
        val it = o as StyleTemplate
        viewModel.setStyle(it)
        return Unit
    }
}
