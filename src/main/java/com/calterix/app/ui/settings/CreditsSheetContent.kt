/*
 * Renders the credit-deduction settings from state it shares with the load and save actions. Until
 * prefs is loaded, it shows only the explanation and a loading or error line. After that it shows
 * the switch, two limit fields, the consent checkbox and a save chip. Every edit to the switch or
 * a limit clears agreed, so consent covers the values about to be sent. Saving needs consent, both
 * limits matching creditAmountPattern and a required policy version from the server, and it runs
 * CreditsSaveAction in the given scope.
 */
package com.calterix.app.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calterix.app.data.AccountRepository
import com.calterix.app.network.BillingPreferences
import com.calterix.app.ui.components.chip
import com.calterix.app.ui.theme.HoneyColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 积分抵扣设置弹层的内容。
 */
internal class CreditsSheetContent( private val colors: HoneyColors, private val scope: CoroutineScope, private val accounts: AccountRepository, private val onDismiss: () -> Unit, private val prefs: MutableState<BillingPreferences?>, private val error: MutableState<String?>, private val enabled: MutableState<Boolean>, private val agreed: MutableState<Boolean>, private val perOperation: MutableState<String>, private val perDay: MutableState<String>, private val saving: MutableState<Boolean>,
) {
    /**
     * Reads prefs and error on each recomposition, and these two states decide which branch is
     * drawn.
     */
    @Composable operator fun invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
        ) {
            Text(
                text = "套餐额度不足、或使用套餐外的模型时，按积分扣费（1 积分 = 1 元）。对话按实际用量事后扣，每日上限按北京时间统计。此设置跟账号走，手机和电脑共用。",
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            val p = prefs.value
            val err = error.value
            // A null prefs means no load has succeeded yet: an error message replaces the loading
            // text and is drawn in the danger colour.
            if (p == null) {
                Text(
                    text = err ?: "加载中…",
                    modifier = Modifier.padding(vertical = 18.dp),
                    color =
                        if (err != null) colors.danger
                        else colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "允许用积分",
                        modifier = Modifier.weight(1f),
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Switch(
                        checked = enabled.value,
                        // 改动后须重新勾选同意
                        onCheckedChange = {
                            enabled.value = it
                            agreed.value = false
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = colors.onAccent,
                            checkedTrackColor = colors.accent,
                        ),
                    )
                }
                // Edits to either limit clear agreed just as the switch does, so the user must
                // tick consent again for the new numbers.
                CreditLimitField("单次积分扣费上限", perOperation.value) {
                    perOperation.value = it
                    agreed.value = false
                }
                CreditLimitField("每日积分扣费上限", perDay.value) {
                    perDay.value = it
                    agreed.value = false
                }
                Text(
                    text = "填 0 表示不允许扣积分，最多四位小数；正在执行的任务保留提交时的授权和价格。",
                    modifier = Modifier.padding(top = 6.dp),
                    color = colors.textTertiary,
                    style = MaterialTheme.typography.bodySmall,
                )
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Ticking this box is the only place where agreed can become true.
                    Checkbox(
                        checked = agreed.value,
                        onCheckedChange = { agreed.value = it },
                        colors = CheckboxDefaults.colors(checkedColor = colors.accent),
                    )
                    Text(
                        text = "我同意在上述上限内扣除积分",
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Once loaded, errors still appear here, for example after a failed save, below
                // the consent row.
                if (err != null) {
                    Text(
                        text = err,
                        color = colors.danger,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Validity is checked against the raw field text on every recomposition, and an
                // invalid limit disables saving without showing any message.
                val opValid = creditAmountPattern.matches(perOperation.value)
                val dayValid = creditAmountPattern.matches(perDay.value)
                // Without requiredPolicyVersion, saving stays disabled, because the save request
                // sends that value as policyVersion.
                val canSave = agreed.value &&
                    opValid && dayValid &&
                    p.requiredPolicyVersion != null
                // loading follows saving, which stays true from the tap until the action finishes.
                chip(
                    text = "保存",
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 8.dp),
                    enabled = canSave,
                    loading = saving.value,
                    onClick = {
                        saving.value = true
                        error.value = null
                        scope.launch {
                            // p is the preferences object read in this composition, and it
                            // supplies the required policy version for the request.
                            CreditsSaveAction(
                                accounts, p, enabled, perOperation, perDay,
                                onDismiss, prefs, error, saving,
                            )()
                        }
                    },
                )
            }
        }
    }
}
