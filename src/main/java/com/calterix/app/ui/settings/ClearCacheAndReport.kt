/*
 * Deletes every file under the app cache directory on the IO dispatcher, then toasts the freed
 * size in megabytes.
 */
package com.calterix.app.ui.settings

import android.content.Context
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clearCacheAndReport(context: Context) {
    val freed = withContext(Dispatchers.IO) {
        var total = 0L
        context.cacheDir.walkBottomUp().filter { it.isFile }.forEach { f ->
            total += f.length()
            f.delete()
        }
        total
    }
    // Divides the byte total by 1,048,576, so 3,145,728 bytes shows as 3.0.
    val mb = freed / 1_048_576.0
    Toaster.postMessage("已清除 %.1f MB".format(mb))
}
