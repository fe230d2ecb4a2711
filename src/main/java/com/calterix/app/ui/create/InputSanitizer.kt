/*
 * Cleans up picker or text input before passing it to a callback. Mode 0 converts a picked `Uri`
 * and ignores null. The other mode strips a string down to digits and dots.
 */
package com.calterix.app.ui.create

import android.net.Uri

class InputSanitizer : (Any?) -> Any? {

    private val mode: Int
    private val callback: (Any?) -> Unit

    constructor(mode: Int, callback: (Any?) -> Unit) {
        this.mode = mode
        this.callback = callback
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val uri = p1 as Uri?
                if (uri != null) {
                    callback.invoke(listOf(uri))
                }
            }
            // Keeps only digits and dots
            else -> {
                val raw = p1 as String
                val filtered = buildString {
                    for (ch in raw) {
                        // For example, "1a.5x" becomes "1.5". Repeated dots survive, so "1..2"
                        // passes unchanged. An empty result is still delivered to the callback.
                        if (ch.isDigit() || ch == '.') {
                            append(ch)
                        }
                    }
                }
                callback.invoke(filtered)
            }
        }
        return Unit
    }
}
