package com.calterix.app.data

/**
 * 写作快捷工具：预设系统提示词，用户输入素材后直接生成。
 * [defaultRole] 即系统提示词 persona，用户可覆盖。
 */
data class WritingTool(
    val id: String,
    val name: String,
    val desc: String,
    val defaultRole: String,
    val inputHint: String
) {
    /** 用户自定义 role 优先，留空用预设。 */
    fun resolveRole(role: String): String = role.trim().ifEmpty { defaultRole }
}
