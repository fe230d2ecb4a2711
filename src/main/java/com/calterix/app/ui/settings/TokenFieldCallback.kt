/*
 * Writes a field value into two shared state holders, chosen by kind. Kind 0 trims a String into
 * token and clears error to null, while other kinds set error to false. Kind 1 stores a Boolean. A
 * p1 of the wrong type throws a cast exception.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.MutableState

class TokenFieldCallback(
    private val token: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val kind: Int
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                token.value = (p1 as String).trim()
                error.value = null
            }
            1 -> {
                token.value = p1 as Boolean
                error.value = false
            }
            2 -> {
                token.value = p1 as String
                error.value = false
            }
            else -> {
                token.value = p1 as String
                error.value = false
            }
        }
    }
}
