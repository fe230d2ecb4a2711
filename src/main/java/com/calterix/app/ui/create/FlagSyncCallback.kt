/*
 * Copies `hasVisualOverflow` from the incoming `TextLayoutResult` into `targetState`, but only while
 * `sourceState` is false.
 */
package com.calterix.app.ui.create

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.runtime.MutableState

class FlagSyncCallback : (Any?) -> Any? {

    private val sourceState: MutableState<Boolean>
    private val targetState: MutableState<Boolean>

    constructor(sourceState: MutableState<Boolean>, targetState: MutableState<Boolean>) {
        this.sourceState = sourceState
        this.targetState = targetState
    }

    override fun invoke(p1: Any?): Any? {
        val layoutResult = p1 as TextLayoutResult
        // While `sourceState` is true, `targetState` keeps its current value, so this update is
        // skipped.
        if (!sourceState.value) {
            val flag = layoutResult.hasVisualOverflow
            targetState.value = flag
        }
        return Unit
    }
}
