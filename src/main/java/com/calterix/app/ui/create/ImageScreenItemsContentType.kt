/*
 * Turns a list index into the item at that index and returns contentType of that item.
 */
package com.calterix.app.ui.create

class ImageScreenItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val index = (o as Number).toInt()
        val item = items[index]
        return contentType.invoke(item)
    }
}
