/*
 * Holds the one confirmation request that ConfirmHost shows, exposed as a read-only StateFlow over
 * a private mutable one.
 */
package com.calterix.app.ui.components

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object Confirmer {
    data class Request(
        val title: String,
        val message: String,
        val confirmText: String,
        val onConfirm: () -> Unit,
        val altText: String? = null,
        val onAlt: (() -> Unit)? = null,
        val cancelText: String = "取消"
    )

    private val _request = MutableStateFlow<Request?>(null)
    val request: StateFlow<Request?> = _request.asStateFlow()

    fun showRequest(request: Request) {
        /**
         * A new request replaces any pending one and nothing is queued, so an earlier unanswered
         * request is dropped.
         */
        _request.value = request
    }

    /**
     * JvmStatic makes dismiss callable from Java as a static method.
     */
    @JvmStatic
    fun dismiss() {
        _request.value = null
    }
}
