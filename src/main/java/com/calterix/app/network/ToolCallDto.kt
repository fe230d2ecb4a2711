package com.calterix.app.network

// ── Function Calling / Tool Use ───────────────────────────────────────────────

data class ToolCallDto(
    val id: String,
    val function: ToolFunctionDto,
    val type: String = "function",
)
