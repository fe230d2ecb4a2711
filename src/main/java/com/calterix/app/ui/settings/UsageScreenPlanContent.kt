/*
 * Shows the plan code, refresh period and points balance as three list rows, and holds the points
 * formatter; the points row prefers the exact balance string over the plain one.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.Composable
import com.calterix.app.network.UsageResp
import com.calterix.app.ui.components.GroupedListItem
import androidx.compose.foundation.layout.ColumnScope
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** 套餐、额度刷新周期与积分余额 */
class UsageScreenPlanContent(private val usage: UsageResp) {
    @Composable
    fun invoke(scope: ColumnScope) {
        GroupedListItem(title = "当前套餐", value = usage.tierCode ?: "free", expanded = false)
        GroupedListItem(title = "额度刷新", value = when (usage.tier?.refreshPeriod) { "monthly" -> "每月"; "weekly" -> "每周"; "daily" -> "每日"; else -> usage.tier?.refreshPeriod ?: "—" }, expanded = false)
        // If the chosen balance does not parse, the formatter returns null and the row shows a
        // dash.
        GroupedListItem(title = "积分", value = (usage.walletBalanceExact ?: usage.walletBalance)?.let { formatPlanPoints(it) }?.let { "$it 积分" } ?: "—", expanded = false, selectable = false)
    }
}

/** 把字符串形式的积分数千分位格式化，无法解析时返回 null */
fun formatPlanPoints(raw: String): String? = raw.trim().toBigDecimalOrNull()?.let { bd ->
    val df = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.ROOT)).also { it.roundingMode = RoundingMode.HALF_UP }
    // Rounds half up to two places with comma grouping in the root locale, so 1234.565 becomes
    // 1,234.57 on any device.
    df.format(bd)
}
