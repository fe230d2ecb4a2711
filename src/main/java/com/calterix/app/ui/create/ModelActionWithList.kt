/*
 * Adds picked reference `Uri`s to an image form (mode 0) or a video form (any other mode) and
 * returns the updated copy.
 */
package com.calterix.app.ui.create

import android.net.Uri

class ModelActionWithList : (Any?) -> Any? {

    private val mode: Int
    private val picks: List<Uri>

    constructor(mode: Int, picks: List<Uri>) {
        this.mode = mode
        this.picks = picks
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            // Adds the picked references without duplicates, capped at the form's limit
            0 -> {
                val form = p1 as ImageForm
                // Existing refs come first, so they win over new picks. For example, refs [a,b],
                // picks [b,c] and `remainingRefSlots` 2 give [a,b,c] and then [a,b].
                val merged = (form.refs + picks).distinct()
                return form.copy(refs = merged.take(form.remainingRefSlots))
            }
            else -> {
                val form = p1 as VideoForm
                val merged = (form.refs + picks).distinct()
                return form.copy(refs = merged.take(form.maxRefCount))
            }
        }
    }
}
