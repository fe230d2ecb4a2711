/*
 * Has three style-template loading states: loading, failed, or ready with its list.
 */
package com.calterix.app.ui.create

import com.calterix.app.data.StyleTemplate

internal sealed interface StyleLoad {
    data object Loading : StyleLoad
    data object Failed : StyleLoad
    data class Ready(val styles: List<StyleTemplate>) : StyleLoad
}
