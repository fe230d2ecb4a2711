/*
 * Holds a tool call's function name and its arguments as text.
 */
package com.calterix.app.network

data class ToolFunctionDto(
    val name: String,
    val arguments: String,
)
