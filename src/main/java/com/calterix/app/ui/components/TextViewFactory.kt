/*
 * Builds a TextView with a fixed sp text size, taller lines and link-aware movement handling.
 */
package com.calterix.app.ui.components

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView

class TextViewFactory(private val textSize: Float) : (Context) -> TextView {
    override fun invoke(context: Context): TextView = TextView(context).apply {
        // The unit is sp, so the size follows the user's font-scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        setLineSpacing(0f, 1.25f)
        movementMethod = LinkMovementMethod.getInstance() // 让内嵌的链接可点
    }
}
