/*
 * Runs one cell of a batch and tells the repository whether that cell's index is in the reused
 * set.
 */
package com.calterix.app.data

// 批量生成里单格的任务：复用过的格子带上标记
internal suspend fun runImagePartTask(
    r: GenerationRepository, id: String, i: Int, request: Map<String, Any>, reusedKeys: Set<Int>,
) {
    r.runImagePart(id, i, request, i in reusedKeys)
}
