/*
 * Shows a sheet where the user may give a generation a title, sees its prompt, must tick a consent
 * box, and then uploads it through the showcase repository in a coroutine. Three state values,
 * title, agreed and busy, drive the sheet: the submit button is enabled only when agreed is true
 * and busy is false, and busy also blocks every dismissal request. On success a toast is posted
 * and the sheet closes. On failure the error text, or a fallback, is toasted and busy is cleared
 * so the user can retry. A separate suspend function runs the same upload-and-report sequence with
 * MutableState holders in place of local state.
 */
package com.calterix.app.ui.inspiration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.calterix.app.HoneyApp
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.ui.components.HoneyPrimaryButton
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.theme.HoneyTheme
import kotlinx.coroutines.launch

/**
 * 「分享到灵感」弹窗：可填标题 → 勾选同意公开展示 → 提交审核，
 * 上传中按钮显示「上传中…」且不允许关闭。
 */
@Composable
fun ShareToShowcaseSheet(g: GenerationEntity, onDismiss: () -> Unit) {
    val c = HoneyTheme.colors
    val scope = rememberCoroutineScope()
    // The title starts empty and is handed to sharePost untrimmed, so an empty string reaches the
    // repository when nothing was typed.
    var title by remember { mutableStateOf("") }
    var agreed by remember { mutableStateOf(false) }
    // Busy turns true on tap and returns to false only after a failed upload. After a success it
    // stays true, because the sheet is closing.
    var busy by remember { mutableStateOf(false) }

    /** 关闭保护：上传中不允许关闭。 */
    val guardedClose = remember { { if (!busy) onDismiss() } }

    // Dismissal requests from the sheet go through guardedClose. That lambda reads busy when it is
    // called, not when it was remembered, so requests are dropped for the whole upload.
    HoneySheet(onDismiss = guardedClose, title = "分享到灵感") {
        Text(
            text = "标题（可选）",
            color = c.textTertiary,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 20.dp)
        )
        Box(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 6.dp)
                .fillMaxWidth()
                .background(c.surface, RoundedCornerShape(12.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp)
        ) {
            BasicTextField(
                value = title,
                onValueChange = { title = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.bodyMedium.copy(color = c.textPrimary),
                singleLine = true,
                cursorBrush = SolidColor(c.accent),
                decorationBox = { inner ->
                    Box {
                        // 标题为空时显示占位提示
                        if (title.isEmpty()) {
                            // The placeholder is drawn before inner in the same Box, so the cursor
                            // and field layer sit on top of it. It disappears on the first typed
                            // character.
                            Text("给作品起个名字", color = c.textTertiary)
                        }
                        inner()
                    }
                }
            )
        }

        Text(
            text = "提示词（会一起公开，供他人「做同款」）",
            color = c.textTertiary,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 10.dp)
        )
        // Long prompts stop at four lines or 96dp of height, whichever comes first.
        Text(
            text = g.prompt,
            color = c.textSecondary,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 4,
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 6.dp)
                .heightIn(max = 96.dp)
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
        ) {
            // Unticking the box after tapping submit does not cancel an upload that is already
            // running. It only keeps the button disabled afterwards.
            Checkbox(
                checked = agreed,
                onCheckedChange = { agreed = it },
                colors = CheckboxDefaults.colors(checkedColor = c.accent)
            )
            Text(
                text = "我确认这是我生成的作品，同意公开展示，内容不含违法违规、侵权或他人隐私信息。"
                    + "审核通过后公开，可随时在「我的分享」撤回。",
                color = c.textSecondary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(end = 8.dp, top = 12.dp)
            )
        }

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp)
        ) {
            // 确认按钮：禁用条件 = 未勾选同意 或 上传中；上传中按钮显示「上传中…」
            HoneyPrimaryButton(
                title = if (busy) "上传中…" else "提交审核",
                enabled = agreed && !busy,
                isLoading = busy,
                onClick = {
                    busy = true
                    scope.launch {
                        // An exception thrown by sharePost is routed to onFailure and does not
                        // propagate out of the launched coroutine.
                        runCatching {
                            HoneyApp.container.showcaseRepository.sharePost(g, title)
                        }.onSuccess {
                            Toaster.postMessage("已提交，审核通过后会出现在「灵感」")
                            // This calls onDismiss directly because guardedClose would still
                            // refuse while busy is true.
                            onDismiss()
                        }.onFailure { e ->
                            Toaster.postMessage(e.message ?: "分享失败")
                            // Clearing busy re-enables dismissal, and it re-enables the button
                            // only if agreed is still ticked.
                            busy = false
                        }
                    }
                }
            )
        }
    }
}

/** [ShareToShowcaseSheet] under the name the compiled wrapper calls it by. */
@Composable
fun renderShareSheet(g: GenerationEntity, onDismiss: () -> Unit) = ShareToShowcaseSheet(g, onDismiss)

/**
 * The upload block ShareToShowcaseAction starts (busy is already true): success toasts and closes
 * the sheet, failure toasts and resets busy.
 */
suspend fun share(g: GenerationEntity, titleState: MutableState<String>, onDismiss: () -> Unit, busyState: MutableState<Boolean>) {
    // The caller must already have set busyState to true. The title is read once, at the moment
    // the upload starts, so edits made during the upload are not sent.
    runCatching {
        HoneyApp.container.showcaseRepository.sharePost(g, titleState.value)
    }.onSuccess {
        Toaster.postMessage("已提交，审核通过后会出现在「灵感」")
        onDismiss()
    }.onFailure { e ->
        Toaster.postMessage(e.message ?: "分享失败")
        // As in the sheet, busy is written back only on failure. After a success it is left true
        // for the closing sheet.
        busyState.value = false
    }
}
