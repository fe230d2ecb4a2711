/*
 * Fetches image style templates from the CMS endpoint and keeps only entries whose own kind and
 * preset kind are both image. styles() returns the stored list while it is fresh. Otherwise it
 * parses each JSON item with the shared getString and getStringList helpers and saves the result
 * together with its fetch time. recordUse fires a usage post on the injected scope without
 * awaiting it.
 */
package com.calterix.app.data

import com.google.gson.JsonObject
import com.calterix.app.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 拉取图片风格模板列表（/cms/style-templates），附带 preset 中的提示词 + 参考图 URL。
 * 含一个简单的内存缓存（5 分钟）。
 */
class StyleRepository(
    private val client: ApiClient,
    private val scope: CoroutineScope,
) {
    /**
     * Holds the fetch time in epoch milliseconds paired with the last parsed list, and stays null
     * until the first fetch completes.
     */
    private var cache: Pair<Long, List<StyleTemplate>>? = null

    suspend fun styles(forceRefresh: Boolean = false): List<StyleTemplate> {
        val now = System.currentTimeMillis()
        cache?.let { (ts, value) ->
            if (!forceRefresh && now - ts < CACHE_MS) return value
        }

        val root = client.getJson("/cms/style-templates?kind=image")
        val items = (root as? JsonObject)?.getAsJsonArray("items")

        // Items that are not objects, lack a preset or lack a numeric id are skipped. A missing
        // items array yields an empty list, which is still cached.
        val list = items?.mapNotNull { item ->
            val obj = item as? JsonObject ?: return@mapNotNull null
            val preset = obj.getAsJsonObject("preset") ?: return@mapNotNull null
            val kind = getString(obj, "kind")
            // 只返回自身 kind 与 preset.kind 均为 image 的项目。
            val presetKind = getString(preset, "kind")
            if (kind != "image" || presetKind != "image") return@mapNotNull null

            val id = runCatching { obj.get("id").asLong }.getOrNull() ?: return@mapNotNull null
            // Relative URLs are resolved through client.resolveUrl. Only the first MAX_STYLE_REFERENCES
            // are kept.
            val referenceUrls = getStringList(preset, "reference_urls")
                .map { client.resolveUrl(it) }
            StyleTemplate(
                id = id,
                name = getString(obj, "name") ?: "",
                description = getString(obj, "description") ?: "",
                tags = getStringList(obj, "tags"),
                coverUrl = getString(obj, "cover_url")?.let { client.resolveUrl(it) },
                promptTemplate = getString(preset, "prompt_template") ?: "",
                referenceUrls = referenceUrls.take(MAX_STYLE_REFERENCES),
            )
        } ?: emptyList()
        cache = now to list
        return list
    }

    /** 记录模板被使用一次；失败时忽略 */
    fun recordUse(style: StyleTemplate) {
        scope.launch {
            runCatching {
                client.postJson("/v1/style-templates/${style.id}/use")
            }
        }
    }

    companion object {
        private const val CACHE_MS = 300_000L
    }
}
