/*
 * Holds one tool invocation, with its arguments as a single string.
 */
package com.calterix.app.network

data class ToolCall(val id: String, val name: String, val arguments: String) {
    /**
     * Nests name and arguments in a ToolFunctionDto beside the id.
     */
    fun toToolCallDto() = ToolCallDto(id, ToolFunctionDto(name, arguments))
}
