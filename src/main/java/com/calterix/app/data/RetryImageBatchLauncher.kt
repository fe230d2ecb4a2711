/*
 * Splits one retry round into cells that poll their earlier operation and cells that are submitted
 * fresh, and launches both groups concurrently.
 */
package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 断点重试：把这一轮该跑的格子分发出去——polling 里的格子轮询旧任务，其余的重新提交
internal fun CoroutineScope.launchRetryImageBatch(
    polling: List<Int>,
    todo: List<Int>,
    r: GenerationRepository,
    gen: GenerationEntity,
    parts: List<ImagePart>,
    reused: Set<Int>,
) {
    polling.forEach { i -> launch { retryImagePartTask(r, gen, i, parts) } }
    val fresh = todo.filter { it !in polling }
    if (fresh.isNotEmpty()) launch { r.retryFreshImageParts(gen, fresh, reused) }
}
