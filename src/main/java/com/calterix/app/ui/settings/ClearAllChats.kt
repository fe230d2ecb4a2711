/*
 * Deletes every chat through the container, then posts a toast message.
 */
package com.calterix.app.ui.settings

import com.calterix.app.AppContainer
import com.calterix.app.ui.components.Toaster

internal suspend fun clearAllChats(container: AppContainer) {
    container.chat.deleteAll()
    Toaster.postMessage("已清空")
}
