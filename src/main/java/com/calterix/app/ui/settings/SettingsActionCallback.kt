/*
 * Runs the action picked by kind when a settings choice is made. Kind 0 redeems the selected
 * string and kind 1 renames the account, both in coroutines. Any other kind switches the service
 * address and then refreshes.
 */
package com.calterix.app.ui.settings

import com.calterix.app.AppContainer
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsActionCallback(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val kind: Int
) : (String) -> Unit {

    /**
     * This constructor fixes kind at 2, so its callbacks always take the service-switch branch.
     */
    constructor(container: AppContainer, scope: CoroutineScope) : this(scope, container, 2)

    override fun invoke(selected: String) {
        when (kind) {
            0 -> {
                scope.launch { container.redeemFromSettings(selected) }
            }
            1 -> {
                scope.launch { container.renameAccountFromSettings(selected) }
            }
            else -> {
                // The default service address clears the override.
                container.settings.setBaseUrlOverride(
                    selected.takeIf { it.trim() != "https://api.example/" }
                )
                // The override is stored before this refresh coroutine starts, and the toast below
                // is posted at once rather than after the refresh ends.
                scope.launch { container.refreshAfterServiceSwitch() }
                Toaster.postMessage("已切换服务地址")
            }
        }
    }
}
