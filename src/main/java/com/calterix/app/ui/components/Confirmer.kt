package com.calterix.app.ui.components

import f4.B_2
import f4.G_2
import f4.S_2

object Confirmer {
    /**
     * ConfirmHost shows the alternative button only when altText is non-null.
     */
    data class Request(
        val title: String,
        val message: String,
        val confirmText: String,
        val onConfirm: () -> Unit,
        val altText: String? = null,
        val onAlt: (() -> Unit)? = null,
        val cancelText: String = "取消"
    )

    /**
     * A null value means no pending request, and ConfirmHost draws nothing then.
     */
    private val _request = G_2.b(null as Request?)
    val request: S_2<Request?> = B_2(_request)

    fun showRequest(request: Request) {
        _request.k(null, request)
    }

    fun dismiss() {
        _request.j(null)
    }
}
