package com.calterix.app.ui.settings

import android.content.Context
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clearCacheAndReport(context: Context) {
    val freed = withContext(Dispatchers.IO) {
        var total = 0L
        // Only files are deleted; directories remain. Length is counted even when delete fails.
        context.cacheDir.walkBottomUp().filter { it.isFile }.forEach { f ->
            total += f.length()
            f.delete()
        }
        total
    }
    // For example, 3,145,728 bytes gives "3.0 MB".
    val mb = freed / 1_048_576.0
    Toaster.postMessage("已清除 %.1f MB".format(mb))
}

/** Suspend block of the compiled clear-cache row ([SettingsAction] kind 1). */
internal class `SettingsScreenKt$SettingsScreen$2$1$4$3$1$1`(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) = clearCacheAndReport(context)
}
