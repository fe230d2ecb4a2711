package com.calterix.app.data

import com.calterix.app.network.Allowance
import com.calterix.app.network.HoneyApi
import com.calterix.app.network.ModelInfo
import com.calterix.app.network.ModelUsage
import com.calterix.app.network.UsageResp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import java.util.Locale
import kotlin.math.floor

/**
 * Exhaustive when with no else branch, so adding a Capability fails to compile until it gets a
 * label here and a unit in formatQuota.
 */
fun capabilityLabel(cap: Capability): String = when (cap) {
    Capability.Chat -> "对话"
    Capability.Image -> "图片"
    Capability.Video -> "视频"
}

class ModelRepository(
    private val api: HoneyApi,
    private val settings: AppSettings,
    private val usage: StateFlow<UsageResp?>,
) {
    private val _models = MutableStateFlow<List<ModelInfo>>(emptyList())
    val models = _models.asStateFlow()

    private val _selected = MutableStateFlow(Capability.entries.associateWith { settings.getModel(it.key) })
    val selected = _selected.asStateFlow()

    /** Emits whenever anything this repository exposes changes. */
    val changes = combine(_models, _selected, usage) { _, _, _ -> }

    suspend fun refresh() {
        // A failed fetch is swallowed and the previous catalog stays in place.
        runCatching { api.models() }.onSuccess { _models.value = it }
    }

    /** Models offered for a capability = every server model advertising it. */
    fun modelIdsFor(cap: Capability): List<String> =
        _models.value.filter { cap.key in it.capabilities }.map { it.id }

    /**
     * Null while usage is unknown or reports no models. Otherwise this is the plan models plus
     * catalog models that have no usage entry.
     */
    fun availableModels(cap: Capability): Set<String>? {
        val planModels = usageModelIds(cap) ?: return null
        val outsidePlanModels = modelIdsFor(cap).filter { isOutsidePlan(it) }
        return planModels + outsidePlanModels
    }

    /**
     * Unknown usage counts every model as available.
     */
    fun isAvailable(cap: Capability, model: String): Boolean =
        availableModels(cap)?.contains(model) ?: true

    /** True when billing usage is known but this model is not in the current package/fallback set. */
    fun isOutsidePlan(model: String): Boolean =
        usage.value?.models?.isNotEmpty() == true && findUsage(model) == null

    /** The full server catalog for a capability: plan models first, then outside-plan ones, then the rest. */
    fun modelsFor(cap: Capability): List<String> {
        val base = modelIdsFor(cap)
        val packaged = usageModelIds(cap) ?: return base
        // sortedBy is stable, so server order is kept within each group.
        return base.sortedBy {
            when {
                it in packaged -> 0
                isOutsidePlan(it) -> 1
                else -> 2
            }
        }
    }

    /**
     * Models actually available under the current package, with quota state
     * taken from [usage]. `null` while usage is unknown (treat all as
     * available). Includes only usage entries for the capability.
     */
    private fun usageModelIds(cap: Capability): Set<String>? {
        val usageEntries = usage.value?.models ?: return null
        // An empty usage list is treated like unknown usage, not as "nothing available".
        if (usageEntries.isEmpty()) return null
        val capEntries = usageEntries.filter { it.capability == cap.key }
        // Read once so both branches see the same snapshot; the getter re-reads usage on every
        // access.
        val a = allowance
        return if (a != null) {
            // Pooled tiers: every entry once the capability pool is exhausted,
            // otherwise only the available ones.
            capEntries
                .filter { a.isCapabilityExhausted(cap.key) || it.available }
                .map { it.publicName }
                .toSet()
        } else {
            // No pool: per-model remaining credit decides.
            capEntries
                .filter { it.available && (it.limit <= 0 || it.remaining > 0) }
                .map { it.publicName }
                .toSet()
        }
    }

    /** The payment server's most recent allowance pool, if pooled. */
    val allowance: Allowance?
        get() = usage.value?.allowance

    // Picks the model to use: the saved selection while it is still offered,
    // else a free fallback, else the first plan model.
    fun resolveModel(cap: Capability): String? {
        val unlimited = modelsFor(cap)
        val availableModels = availableModels(cap)
        val planModels = usageModelIds(cap)
        val selected = _selected.value[cap]
        // An empty catalog (not loaded yet) keeps the saved selection instead of replacing it.
        if (
            selected != null &&
            (unlimited.isEmpty() || selected in unlimited) &&
            (availableModels == null || selected in availableModels)
        ) return selected

        // A fallback is only sought for a selection the catalog still lists.
        if (selected != null && selected in unlimited) {
            findFallbackModel(cap, selected)?.let { return it }
        }
        // Prefer the first catalog model in the plan. Failing that, take a plan model even if the
        // catalog lacks it, then any catalog model. Null when everything is empty.
        return unlimited.firstOrNull { planModels == null || it in planModels }
            ?: planModels?.firstOrNull()
            ?: unlimited.firstOrNull()
    }

    fun findFallbackModel(cap: Capability, current: String): String? {
        // Pooled tiers never swap to another model.
        if (allowance != null) return null
        val u = usage.value ?: run {
            return null
        }
        // This check also lets u.models be used as non-null below.
        u.models ?: run {
            return null
        }
        val unlimited = modelsFor(cap)
        return u.models.firstOrNull {
            it.capability == cap.key &&
                it.publicName != current &&
                it.available &&
                (it.limit <= 0 || it.remaining > 0) &&
                it.publicName in unlimited
        }?.publicName
    }

    /** Notice shown when the selected model's free quota is used up and another model is used instead. */
    fun freeQuotaNotice(cap: Capability): String? {
        // Only on non-pooled tiers, and only when the selection has a positive limit that is used
        // up.
        if (allowance == null) {
            val selected = _selected.value[cap]
            if (selected != null) {
                val resolved = resolveModel(cap)
                if (resolved != null && resolved != selected) {
                    val selectedUsage = findUsage(selected)
                    if (selectedUsage != null && selectedUsage.limit > 0 && selectedUsage.remaining <= 0) {
                        return "${displayName(selected)} 免费额度已用完，本次自动使用 ${displayName(resolved)}"
                    }
                }
            }
        }
        return null
    }

    fun selectModel(cap: Capability, model: String) {
        settings.setModel(cap.key, model)
        // A new map is assigned so the StateFlow sees a different value and emits.
        _selected.value = _selected.value + (cap to model)
    }

    fun describeLockedModel(cap: Capability, model: String): String {
        val usage = findUsage(model)
        // The quota-exhausted text applies only without a pool and when the model's positive limit
        // is used up.
        if (allowance != null || usage == null || usage.limit <= 0 || usage.remaining > 0) return "该模型暂未开放"
        return "${displayName(model)} 免费额度已用完，请等待刷新或升级套餐"
    }

    /** Resolution tiers available on the current tier. Empty = no resolution concept. */
    fun getResolutions(): Set<String> {
        // No usage or tier defaults to 720P. A tier with an empty list yields an empty set, so
        // hasResolutions is false. Values are normalised, e.g. " 1080p" becomes "1080P".
        val resolutions = usage.value?.tier?.videoResolutions ?: return setOf("720P")
        return resolutions.map { it.trim().uppercase() }.toSet()
    }

    fun hasResolutions(): Boolean {
        return getResolutions().isNotEmpty()
    }


    /** Detailed per-model state used by picker menus and the usage page. */
    fun describeModelStatus(cap: Capability, model: String): String {
        val usage = findUsage(model)
        // Checked before the pool, so outside-plan models never show pool state.
        if (isOutsidePlan(model)) return "不在当前套餐内 · 单独按积分计费（需开启积分抵扣）"
        allowance?.let { a ->
            usage ?: return "套餐内模型"
            if (a.isCapabilityExhausted(cap.key)) {
                return "本周期${if (a.findPool(cap.key) != null) capabilityLabel(cap) else ""}额度已用完 · 等待刷新或开启积分抵扣"
            }
            if (!usage.available) return "暂未开放"
            val remaining = usage.approxRemaining
            return remaining?.let { "约可再生成 ${formatQuota(cap, it.toLong())}" } ?: "套餐内模型"
        }
        if (!isAvailable(cap, model)) {
            if (usage == null || usage.limit <= 0 || usage.remaining > 0) return "暂未开放"
            return if (findFallbackModel(cap, model) != null) "免费额度已用完 · 将自动换用其它免费模型" else "免费额度已用完 · 等待刷新或升级"
        }
        // A model with no usage entry shows only its id.
        if (usage == null) return model
        if (usage.limit <= 0) return "免费 · 不限"
        return "免费额度 · 剩余 ${formatQuota(cap, usage.remaining.toLong())}"
    }

    /** The usage entry the payment server reported for a model, if any. */
    fun findUsage(model: String): ModelUsage? = usage.value?.models?.find { it.publicName == model }
}

/**
 * For example, 150_000 gives "15 万 tokens" and 123_456_789 gives "1.2 亿 tokens".
 */
fun formatQuota(cap: Capability, value: Long): String = when (cap) {
    Capability.Chat -> when {
        value >= 100_000_000 -> "${formatNumber(value / 100_000_000.0)} 亿 tokens"
        value >= 10_000 -> "${formatNumber(value / 10_000.0)} 万 tokens"
        else -> "$value tokens"
    }
    Capability.Image -> "$value 张"
    Capability.Video -> "$value 秒"
}

fun displayName(model: String?): String {
    if (model.isNullOrBlank()) return "默认模型"
    // For example, "foo-bar_baz" becomes "Foo Bar Baz".
    return model.split('-', '_').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
}

private fun formatNumber(value: Double): String =
    if (value == floor(value)) value.toLong().toString() else String.format(Locale.ROOT, "%.1f", value).trimEnd('0').trimEnd('.')
