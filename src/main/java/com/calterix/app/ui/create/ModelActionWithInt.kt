/*
 * Sets one number on a form copy: `count` on an `ImageForm` in mode 0, and `duration` on a
 * `VideoForm` otherwise. The field named `index` is the new value.
 */
package com.calterix.app.ui.create

class ModelActionWithInt : (Any?) -> Any? {

    private val index: Int
    private val mode: Int

    constructor(index: Int, mode: Int) {
        this.index = index
        this.mode = mode
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> return (p1 as ImageForm).copy(
                count = index,
            )
            else -> {
                val form = p1 as VideoForm
                return form.copy(
                    duration = index,
                )
            }
        }
    }
}
