/*
 * Because the interface is sealed, a when over stream events can be exhaustive.
 */
package com.calterix.app.network

/** 聊天流事件：增量文本 / 模型想调用工具 / 结束 */
sealed interface ChatEvent {
    data class Delta(val content: String, val reasoning: String) : ChatEvent
    data class ToolCalls(val calls: List<ToolCall>) : ChatEvent
    data class Done(val finishReason: String?) : ChatEvent
}
