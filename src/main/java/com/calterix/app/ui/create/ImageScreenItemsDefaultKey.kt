/*
 * A key function that ignores its argument and always returns null.
 */
package com.calterix.app.ui.create

object ImageScreenItemsDefaultKey : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        return null
    }
}
