/*
 * Lets the usage screen ask the account repository to reload usage.
 */
package com.calterix.app.ui.settings

import com.calterix.app.data.AccountRepository

class UsageScreenRefresh(private val accounts: AccountRepository) {
    suspend fun refresh() {
        accounts.refreshUsage()
    }
}
