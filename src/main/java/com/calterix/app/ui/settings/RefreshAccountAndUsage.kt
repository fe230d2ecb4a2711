/*
 * Refreshes the profile, ignoring any failure, then refreshes usage, whose exceptions reach the
 * caller.
 */
package com.calterix.app.ui.settings

import com.calterix.app.AppContainer

internal suspend fun refreshAccountAndUsage(container: AppContainer) {
    runCatching { container.accounts.refreshProfile() }
    container.accounts.refreshUsage()
}
