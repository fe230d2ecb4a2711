/*
 * One chat message in wire form. Because content is typed Any?, Gson serializes whatever value is
 * put there.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class ChatMessageDto(
    val role: String,
    val content: Any?,
    @SerializedName("tool_calls") val toolCalls: List<ToolCallDto>? = null,
    @SerializedName("tool_call_id") val toolCallId: String? = null,
)
