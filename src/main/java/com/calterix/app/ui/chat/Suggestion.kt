package com.calterix.app.ui.chat

/** 建议项：标题、实际发出的 prompt 以及可选的快捷操作 [action]。 */
internal data class Suggestion(val title: String, val prompt: String, val action: QuickAction? = null)
