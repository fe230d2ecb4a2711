/*
 * Submits a link-parse job and polls its batch, emitting each snapshot, with every API call
 * wrapped in the account repository's auth retry. It also stores a per-tool writing role in
 * settings, where a missing value means the tool's default.
 */
package com.calterix.app.data

import com.calterix.app.network.HoneyApi
import com.calterix.app.network.LinkParseBatch
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 工具台数据仓库：链接解析（提交→轮询）+ 自选辅写角色（按工具本地持久化）。
 */
class ToolsRepository(
    private val api: HoneyApi,
    private val accounts: AccountRepository,
    private val settings: AppSettings,
) {

    /**
     * 提交链接解析并轮询，逐次 emit 最新 [LinkParseBatch]；
     * 批次结束或其全部任务均已完成时结束流。
     */
    fun parseLinks(urls: List<String>, full: Boolean): Flow<LinkParseBatch> = flow {
        val submit = accounts.withAuthRetry { api.linkParseSubmit(urls, full) }
        var batch = accounts.withAuthRetry { api.linkParseBatch(submit.batchId) }
        emit(batch)
        // Stops when the batch reports finished or all its tasks have finished. An empty task list
        // keeps polling until the batch flag is set.
        while (!batch.finished && !(batch.tasks.isNotEmpty() && batch.tasks.all { it.isFinished })) {
            delay(2500L)
            batch = accounts.withAuthRetry { api.linkParseBatch(submit.batchId) }
            emit(batch)
        }
    }

    suspend fun fetchQuota() = accounts.withAuthRetry { api.linkParseQuota() }

    // ---- 自选辅写角色（按工具 id 本地持久化；空=跟随默认）----

    /** 读取某工具当前使用的角色（可能是默认值）。 */
    fun getRole(tool: WritingTool): String =
        settings.getString(roleKey(tool.id)) ?: tool.defaultRole

    /** 保存角色；传空或默认值 → 清除自定义，回落默认。 */
    fun setRole(tool: WritingTool, role: String?) {
        val v = role?.trim()
        // Blank or default-equal roles store null, so getRole falls back to the default; " editor
        // " is saved as "editor".
        settings.putString(roleKey(tool.id), if (v.isNullOrEmpty() || v == tool.defaultRole) null else v)
    }

    private fun roleKey(toolId: String) = "tool_role_$toolId"

    companion object {
        private val URL_REGEX = Regex("https?://[\\w\\-./?%&=#:~+@!]+")

        /** 从一段混合文本里抽出所有链接（逐行/空格的随手贴文本都适用）。 */
        fun extractUrls(text: String): List<String> =
            URL_REGEX.findAll(text).map { it.value.trimEnd('.', ',', '，', '。') }.toList()
    }
}
