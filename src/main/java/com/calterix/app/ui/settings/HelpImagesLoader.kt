/*
 * Loads the png, jpg, jpeg and webp assets under a help subfolder as bitmaps, ordered by the
 * numeric prefix of each file name.
 */
package com.calterix.app.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal class HelpImagesLoader(
    private val folder: String?,
    private val context: Context,
) {
    /**
     * A null folder or an empty listing gives an empty list. Extensions match case-insensitively,
     * and files that fail to open or decode are dropped. For example, 10.png, 2.JPG and a.webp
     * come back in the order 2, 10, a.
     */
    fun load(): List<Bitmap> =
        folder?.let { "help/$it" }?.let { folderPath: String ->
            context.assets.list(folderPath)
                .orEmpty()
                .filter { name -> name.substringAfterLast('.').lowercase() in listOf("png", "jpg", "jpeg", "webp") }
                .sortedWith(ImageNameComparator())
                .mapNotNull { name: String ->
                    runCatching { context.assets.open("$folderPath/$name").use(BitmapFactory::decodeStream) }.getOrNull()
                }
        }.orEmpty()
}
