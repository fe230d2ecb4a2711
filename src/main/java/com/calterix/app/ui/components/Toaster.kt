/*
 * Callers post toast text through postMessage or show into a shared flow without replay, so only
 * active collectors receive it.
 */
package com.calterix.app.ui.components

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object Toaster {
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 8)

    val messages = _messages.asSharedFlow()

    @JvmStatic
    fun postMessage(message: String) {
        _messages.tryEmit(message)
    }

    fun show(message: String) = postMessage(message)
}
