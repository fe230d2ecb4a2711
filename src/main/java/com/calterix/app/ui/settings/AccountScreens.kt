/*
 * Builds the account settings screens: a token activation sheet, a credits-deduction sheet and a
 * usage screen with percentage bars and per-model quotas. The sheets create their input, error and
 * busy state with remember and hand it to separate content and action objects, so that state
 * outlives recompositions of the sheet body. UsageScreen reads the usage flow of the shared
 * accounts object and refreshes it on entry and from the title-bar button. Whether the result has
 * an allowance decides which sections are drawn.
 */
package com.calterix.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.collectState
import com.calterix.app.HoneyApp
import com.calterix.app.data.Capability
import com.calterix.app.data.displayName
import com.calterix.app.network.Allowance
import com.calterix.app.network.BillingPreferences
import com.calterix.app.network.ModelUsage
import com.calterix.app.ui.components.GroupedListSection
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.create.InputSanitizer
import com.calterix.app.ui.theme.HoneyTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Read and discarded by the compiled click handlers. */
const val ZERO_VALUE = 0

/** 积分上限：非负数，最多四位小数。 */
internal val creditAmountPattern = Regex("^\\d+(\\.\\d{1,4})?$")

/**
 * first throws NoSuchElementException when no Capability has this key, so UsageRow fails for a
 * model whose capability key is not one of the enum's keys.
 */
internal fun findCapabilityByKey(key: String): Capability = Capability.values().first { it.key == key }

/**
 * Gives the display label of the three known capability keys. Any other key is shown as it is, so
 * a key of audio is shown as audio.
 */
private fun capabilityLabel(key: String): String = when (key) {
    "chat" -> "对话"
    "image" -> "图片"
    "video" -> "视频"
    else -> key
}

/** 激活或添加账号：输入令牌，成功后关闭。 */
@Composable
fun ActivateSheet(onBack: () -> Unit) {
    val colors = HoneyTheme.colors
    val scope = rememberCoroutineScope()
    val token = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    HoneySheet(onBack, "激活") {
        ActivateSheetContent(colors, scope, onBack, token, error, clipboard, context, loading)
    }
}


/** 积分抵扣设置：打开时读取，保存后关闭。 */
@Composable
fun CreditsSheet(onBack: () -> Unit) {
    val colors = HoneyTheme.colors
    val accounts = HoneyApp.container.accounts
    val scope = rememberCoroutineScope()
    val prefs = remember { mutableStateOf<BillingPreferences?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val enabled = remember { mutableStateOf(false) }
    val agreed = remember { mutableStateOf(false) }
    val perOperation = remember { mutableStateOf("") }
    val perDay = remember { mutableStateOf("") }
    val saving = remember { mutableStateOf(false) }
    // Keyed on Unit, the load runs once when the sheet enters composition, not on every
    // recomposition. It gets the states it may set, and prefs stays null until it sets it.
    LaunchedEffect(Unit) { CreditsLoadAction(accounts, prefs, enabled, perOperation, perDay, error)() }
    HoneySheet(onBack, "积分抵扣") {
        // The content object is built and invoked at once. agreed and saving start false and are
        // passed only to it, not to the load.
        CreditsSheetContent(colors, scope, accounts, onBack, prefs, error, enabled, agreed, perOperation, perDay, saving)()
    }
}


/** 积分上限输入框：标签 + 数字输入（单位“积分”）。 */
@Composable
fun CreditLimitField(label: String, value: String, onChange: (String) -> Unit) {
    val c = HoneyTheme.colors
    Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = c.textPrimary, style = MaterialTheme.typography.bodyMedium)
        // Every edit goes through a new InputSanitizer built with 1 before onChange sees it. The
        // field always shows value, so it shows only what the caller stores back.
        BasicTextField(
            value = value,
            onValueChange = { InputSanitizer(1) { onChange(it as String) }(it) },
            modifier = Modifier.width(132.dp).clip(RoundedCornerShape(10.dp)).background(c.fill)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            textStyle = MaterialTheme.typography.bodyMedium.copy(color = c.textPrimary),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            cursorBrush = SolidColor(c.accent),
            decorationBox = { inner -> CreditFieldContent(c, value, inner) },
        )
    }
}

/** 使用情况：套餐、额度池与各模型额度；进入时刷新，右上角可手动刷新。 */
@Composable
fun UsageScreen(onBack: () -> Unit) {
    val colors = HoneyTheme.colors
    val accounts = HoneyApp.container.accounts
    val usage by accounts.usage.collectState()
    val scope = rememberCoroutineScope()
    // Keyed on accounts, so recompositions reuse one UsageScreenRefresh until the accounts object
    // changes.
    val refresh = remember(accounts) { UsageScreenRefresh(accounts) }
    // Runs once on entry. The button below starts further refreshes as coroutines in scope, which
    // is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) { refresh.refresh() }
    Column(Modifier.fillMaxSize().background(colors.background)) {
        TitleBar("使用情况", onBack) {
            IconButton(onClick = { scope.launch { refresh.refresh() } }) {
                Icon(Icons.Rounded.Refresh, "刷新", tint = colors.textPrimary)
            }
        }
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // Copied into a local because usage is a delegated property, which Kotlin does not
            // smart-cast after a null check.
            val u = usage
            if (u == null) {
                Text("加载中…", Modifier.padding(24.dp), color = colors.textTertiary)
                // Leaves only the inner Column lambda, so the title bar stays on screen while the
                // loading text shows.
                return@Column
            }
            GroupedListSection(header = "套餐") { UsageScreenPlanContent(u).invoke(this) }
            val allowance = u.allowance
            // With an allowance, the screen shows the allowance section and then one section per
            // capability, in Capability.values() order. Without one, all models go in a single
            // section. With no models either, only the plan section is drawn.
            if (allowance != null) {
                GroupedListSection(header = "额度") { UsageScreenAllowanceContent(allowance).invoke(this) }
                // With an allowance each model shows what is left of it, grouped by capability.
                for (cap in Capability.values()) {
                    // A model whose capability key matches no Capability appears in none of these
                    // sections.
                    val rows = u.models.filter { it.capability == cap.key }
                    if (rows.isNotEmpty()) {
                        GroupedListSection(header = capabilityLabel(cap.key)) { UsageScreenModelsContent(rows, cap.key).invoke(this) }
                    }
                }
            } else if (u.models.isNotEmpty()) {
                GroupedListSection(header = "模型额度") { UsageScreenPoolsContent(u.models).invoke(this) }
            }
        }
    }
}

/** 总额度：已用百分比进度条。 */
@Composable
fun AllowanceItem(allowance: Allowance) {
    AllowanceBar(if (allowance.exhausted) "额度已用完" else "本期额度", allowance.percentUsed, allowance.exhausted)
}

/** 各能力额度池：每个池一条进度条。 */
@Composable
fun AllowanceList(allowance: Allowance) {
    // A null pool list draws no bars.
    allowance.pools.orEmpty().forEach { pool ->
        AllowanceBar(capabilityLabel(pool.capability), pool.percentUsed, pool.exhausted)
    }
}

@Composable
private fun AllowanceBar(label: String, percentUsed: Double, exhausted: Boolean) {
    val c = HoneyTheme.colors
    Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, Modifier.weight(1f), color = c.textPrimary, style = MaterialTheme.typography.bodyLarge)
            // toInt truncates, so 67.9 shows as 已用 67%.
            Text(
                if (exhausted) "已用完" else "已用 ${percentUsed.toInt()}%",
                color = if (exhausted) c.danger else c.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // percentUsed is on a 0 to 100 scale. Dividing by 100 and clamping keeps the bar in range:
        // 120 gives 1.2 and is drawn full, and a negative value is drawn empty.
        LinearProgressIndicator(
            progress = FloatProvider((percentUsed / 100.0).toFloat().coerceIn(0f, 1f)),
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp).clip(CircleShape),
            color = if (exhausted) c.danger else c.accent,
            trackColor = c.fill,
        )
    }
}

/** 免费额度的单个模型：已用 / 上限，未开放时显示“暂未开放”。 */
@Composable
fun UsageRow(model: ModelUsage, divider: Boolean) {
    val c = HoneyTheme.colors
    val cap = findCapabilityByKey(model.capability)
    Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(displayName(model.publicName), Modifier.weight(1f), color = c.textPrimary, style = MaterialTheme.typography.bodyLarge)
            // An unavailable model shows the not-open text instead of quotas. Otherwise remaining
            // and limit are both formatted with the model's capability.
            Text(
                if (!model.available) "暂未开放"
                else "剩余 ${com.calterix.app.data.formatQuota(cap, model.remaining.toLong())} / ${com.calterix.app.data.formatQuota(cap, model.limit.toLong())}",
                color = c.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The bar needs an available model with a positive limit, so the used/limit division never
        // runs on a zero limit. The ratio is clamped to 0 to 1.
        if (model.available && model.limit > 0) {
            LinearProgressIndicator(
                progress = FloatProvider((model.used / model.limit).toFloat().coerceIn(0f, 1f)),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp).clip(CircleShape),
                color = c.accent,
                trackColor = c.fill,
            )
        }
    }
    if (divider) {
        // A half-dp line indented 14 dp to match the row padding. The caller decides through
        // divider whether it is drawn.
        Spacer(Modifier.fillMaxWidth().padding(start = 14.dp).height(0.5.dp).background(c.divider))
    }
}
