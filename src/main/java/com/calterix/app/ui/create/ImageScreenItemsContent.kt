/*
 * Renders one generation card for a list row. It reads the GenerationEntity at the given index,
 * asks the view model for its images and draws the card with the current notes map. Opening the
 * viewer passes both the tapped value and that record. An action sets actionTargetDelegate to the
 * record.
 */
package com.calterix.app.ui.create

import O.Y0_2
import O.d0_2
import O.p_2
import com.calterix.app.data.db.GenerationEntity
import u.c_2

/** 生成记录列表中单条记录的卡片内容。 */
class ImageScreenItemsContent(
    private val items: List<Any?>,
    private val viewModel: ImageViewModel,
    private val onOpenViewer: (Any?, Any?) -> Any?,
    private val notesDelegate: Y0_2,
    private val actionTargetDelegate: d0_2,
) : (Any?, Any?, Any?, Any?) -> Any {

    override fun invoke(scopeObj: Any?, indexObj: Any?, composerObj: Any?, changedObj: Any?): Any {
        val scope = scopeObj as c_2
        val index = (indexObj as Number).toInt()
        val composer = composerObj as p_2
        var changed = (changedObj as Number).toInt()
        // When neither bit of 0x6 is set, it adds 0x4 or 0x2 depending on composer.f(scope).
        if (changed and 0x6 == 0) {
            changed = changed or if (composer.f(scope)) 0x4 else 0x2
        }
        // The index gets the same treatment in bits 0x30, adding 0x20 or 0x10 depending on
        // composer.d(index).
        if (changed and 0x30 == 0) {
            changed = changed or if (composer.d(index)) 0x20 else 0x10
        }
        // The card is drawn unless the masked flags equal 0x92 and composer.D() is true. For
        // example, with changedObj 0 and both checks false, changed becomes 0x12, and 0x12 and
        // 0x93 gives 0x12, so the card is drawn.
        if (changed and 0x93 != 0x92 || !composer.D()) {
            val generation = items[index] as GenerationEntity

            val images = viewModel.imagesFor(generation)
            val onOpenViewer = onOpenViewer
            val notesDelegate = notesDelegate
            renderGenerationCard(
                generation = generation,
                images = images,
                onOpenViewer = { onOpenViewer(it, generation) },
                onAction = { actionTargetDelegate.value = generation },
                modifier = c_2.a(scope),
                notes = notesDelegate.value as Map<*, *>,
            )
        } else {
            composer.R()
        }
        return Unit
    }
}
