/*
 * Turns a tapped index into an onOpenViewer call carrying this entity's id.
 */
package com.calterix.app.ui.create

import com.calterix.app.data.db.GenerationEntity

class ImageOpenViewerCallback(private val onOpenViewer: (String, Int) -> Unit, private val entity: GenerationEntity) : (Int) -> Unit {
    override fun invoke(index: Int) = onOpenViewer(entity.id, index)
}
