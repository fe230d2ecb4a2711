/*
 * Stores a callback's value into one shared, untyped state holder. The kind given at construction
 * picks how the value is cast or changed before it is stored. Most kinds cast and store the value
 * as it is, kind 3 shortens a string, and kind 6 turns layout coordinates into a bounding box.
 */
package com.calterix.app.ui.chat

import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import com.calterix.app.data.ShowcasePost
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.ui.main.MenuTarget

/**
 * 按 [kind] 将回调收到的值写入 [state]。
 */
class ReceivedValueSetter(private val state: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?): Unit = when (kind) {
        0 -> state.value = p1 as GenerationEntity
        1 -> state.value = p1 as TextFieldValue
        2 -> state.value = p1 as ShowcasePost
        // Keeps at most 40 characters: a 50-character string stores its first 40, and shorter
        // strings are stored whole.
        3 -> state.value = (p1 as String).take(40)
        4 -> state.value = p1 as Boolean
        5 -> state.value = p1 as MenuTarget
        6 -> {
            // 元素在根布局中的可见区域
            val coordinates = p1 as LayoutCoordinates
            // Passing true clips the box to what ancestors leave visible, so the stored Rect is in
            // root coordinates and excludes any clipped-away part.
            state.value = coordinates.findRootCoordinates().localBoundingBoxOf(coordinates, true)
        }
        7 -> state.value = p1 as String
        8 -> state.value = p1 as Boolean
        else -> state.value = p1 as String
    }
}
