/*
 * Returns a form copy without the stored `uri` in its refs: `ImageForm` in mode 0, `VideoForm`
 * otherwise. If `uri` is not in refs, the copy keeps the same refs.
 */
package com.calterix.app.ui.create

import android.net.Uri

class UriAction : (Any?) -> Any? {

    private val uri: Uri
    private val mode: Int

    constructor(uri: Uri, mode: Int) {
        this.uri = uri
        this.mode = mode
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> return (p1 as ImageForm).copy(
                refs = p1.refs - uri,
            )
            else -> return (p1 as VideoForm).copy(
                refs = p1.refs - uri,
            )
        }
    }
}
