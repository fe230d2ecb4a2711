/*
 * Refreshes the models, then ensures a token, swallowing any token failure.
 */
package com.calterix.app.ui.settings

import com.calterix.app.AppContainer

internal suspend fun refreshModelsAndToken(container: AppContainer) {
    container.models.refresh()
    runCatching { container.accounts.ensureToken() }
}
