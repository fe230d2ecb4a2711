package com.calterix.app.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 启动各格任务：每格一个协程，共用同一份请求。
internal fun CoroutineScope.launchImagePartTasks(
    todo: List<Int>, r: GenerationRepository, id: String, request: Map<String, Any>, reusedKeys: Set<Int>,
) {
    // One coroutine per index, each receiving the same request map reference.
    todo.forEach { i -> launch { runImagePartTask(r, id, i, request, reusedKeys) } }
}
