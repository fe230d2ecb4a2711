/*
 * Renders an unfinished batch slot as a GeneratingCard, showing the note keyed "entityId#index"
 * when present, else a fallback label chosen by whether part.status is "pending".
 */
package com.calterix.app.ui.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calterix.app.data.ImagePart
import com.calterix.app.data.db.GenerationEntity

class BatchGridNoteTile(private val notes: Map<String, String>, private val entity: GenerationEntity,
                        private val index: Int, private val part: ImagePart) {
    @Composable
    operator fun invoke(m: Modifier) {
        GeneratingCard(0,
                notes["${entity.id}#$index"] ?: (if (part.status == "pending") "排队中…" else "绘制中…"),
                m)
    }
}
