/*
 * Chooses the allowance layout: a pool list when the allowance has at least one pool, otherwise a
 * single allowance item.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.Composable
import com.calterix.app.network.Allowance
import androidx.compose.foundation.layout.ColumnScope

class UsageScreenAllowanceContent(private val allowance: Allowance) {
    @Composable
    fun invoke(scope: ColumnScope) {
        if (allowance.pools != null && allowance.pools!!.isNotEmpty()) {
            AllowanceList(allowance)
        } else {
            AllowanceItem(allowance)
        }
    }
}
