/*
 * Builds a link-parsing screen: the user pastes one or more links, flips a switch and starts
 * parsing through LinkParseViewModel, and each LinkParseTask is drawn as a card with save, copy
 * and publish actions. Data flows one way. vm.ui is collected into a State<LinkParseUi> that is
 * handed down, and every user action calls back into the view model (setInput, setFull, parse,
 * saveVideo, saveCover, publish). When the screen first appears, a clipboard holding a toutiao.com
 * link prefills the input. Save progress and the saved flag are looked up per task id in the ui
 * state.
 */
package com.calterix.app.ui.tools

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.ContentPaste
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.calterix.app.data.ToolsRepository
import com.calterix.app.network.LinkParseTask
import com.calterix.app.ui.collectState
import com.calterix.app.ui.components.iconTextButton
import com.calterix.app.ui.components.chip
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.theme.HoneyColors
import com.calterix.app.ui.theme.HoneyTheme

@Composable
fun LinkParseScreen(
    onBack: () -> Unit,
    vm: LinkParseViewModel = viewModel(),
) {
    // The State object itself is kept, not just its value, so it can be passed to LinkParseHeader
    // and LinkParseTaskItem, which read the value themselves.
    val uiState = vm.ui.collectState()
    val ui by uiState
    val c = HoneyTheme.colors
    val clipboard = LocalClipboardManager.current
    // Read once and remembered, so a later change to publisher.isEnabled does not show up until
    // the screen is recreated.
    val canPublish = remember { vm.publisher.isEnabled }

    // Prefill the input when the clipboard holds a toutiao.com link
    LaunchedEffect(Unit) {
        // A clipboard with no text becomes an empty string, which yields no URLs below.
        val text = clipboard.getText()?.text ?: ""
        // Prefill only when the user has not typed anything yet, and skip clipboard text longer
        // than 2000 characters.
        if (ui.input.isEmpty() && text.length <= 2000) {
            val urls = ToolsRepository.extractUrls(text)
            // The whole clipboard text is set as input, not just the matched URLs. For example,
            // text holding one other-site link and one toutiao.com link puts both links into the
            // input.
            if (urls.any { it.contains("toutiao.com") }) vm.setInput(text)
        }
    }

    Column(Modifier.fillMaxSize().background(c.background).statusBarsPadding()) {
        TitleBar("去水印", onBack)

        // imePadding lifts the list above the soft keyboard so the input and buttons stay
        // reachable while typing.
        LazyColumn(
            modifier = Modifier.imePadding(),
            contentPadding = PaddingValues(16.dp),
            content = LinkParseListContent(c, vm, uiState, clipboard, canPublish),
        )
    }
}

/**
 * Emits the input card, an optional quota line and the parse chip as sibling nodes, so how they
 * are arranged depends on the caller.
 */
@Composable
fun LinkParseHeader(c: HoneyColors, vm: LinkParseViewModel, uiState: State<LinkParseUi>, clipboard: ClipboardManager) {
    val ui by uiState
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(c.card).padding(14.dp),
    ) {
        // The field is fully controlled: it shows ui.input, and every edit goes through
        // vm.setInput before it appears.
        BasicTextField(
            value = ui.input,
            onValueChange = vm::setInput,
            modifier = Modifier.fillMaxWidth().heightIn(min = 90.dp),
            textStyle = MaterialTheme.typography.bodyMedium.copy(color = c.textPrimary),
            cursorBrush = SolidColor(c.accent),
            decorationBox = { inner ->
                Box {
                    // The hint is drawn only while the input is empty, and before inner(), so the
                    // editable text sits on top of it.
                    if (ui.input.isEmpty()) {
                        Text(
                            "粘贴链接或者视频链接，支持多条",
                            color = c.textTertiary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    inner()
                }
            },
        )
        Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // Replaces the input with the whole clipboard text, with no length or URL check,
            // unlike the prefill above. An empty clipboard leaves the input unchanged.
            iconTextButton(
                text = "粘贴",
                icon = Icons.Outlined.ContentPaste,
                onClick = { clipboard.getText()?.text?.let { vm.setInput(it) } },
            )
            // The weighted spacer pushes the label and switch to the end of the row.
            Spacer(Modifier.weight(1f))
            Text("AI 标题 + 新封面", color = c.textSecondary, style = MaterialTheme.typography.labelMedium)
            Switch(
                checked = ui.full,
                onCheckedChange = vm::setFull,
                modifier = Modifier.padding(start = 6.dp),
                colors = SwitchDefaults.colors(checkedThumbColor = c.onAccent, checkedTrackColor = c.accent),
            )
        }
    }
    // The quota line appears only once ui.quota is non-null and shows remaining out of dailyLimit.
    ui.quota?.let { q ->
        Text(
            "今日剩余 ${q.remaining} / ${q.dailyLimit} 次 · 链接解析后约 1 小时内有效，请及时保存",
            Modifier.padding(start = 4.dp, top = 8.dp),
            color = c.textTertiary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // The label switches while ui.running. The chip also receives whether the input has any
    // non-whitespace text, so input of only spaces counts as empty here.
    chip(
        if (ui.running) "解析中…" else "开始解析",
        Modifier.fillMaxWidth().padding(vertical = 14.dp),
        ui.running,
        ui.input.isNotBlank(),
        Icons.Outlined.AutoAwesome,
        vm::parse,
    )
}

@Composable
fun LinkParseTaskItem(t: LinkParseTask, canPublish: Boolean, vm: LinkParseViewModel, clipboard: ClipboardManager, uiState: State<LinkParseUi>) {
    val ui by uiState
    // Progress comes from ui.downloading keyed by task id, and saved from membership in ui.saved.
    // The cover action prefers coverUrl, falls back to originalCoverUrl, and does nothing if both
    // are null. Copying the title also posts a toast.
    TaskCard(
        task = t,
        progress = ui.downloading[t.id],
        saved = t.id in ui.saved,
        canPublish = canPublish,
        onSaveVideo = { vm.saveVideo(t) },
        onSaveCover = { (t.coverUrl ?: t.originalCoverUrl)?.let { vm.saveCover(it, t) } },
        onCopyTitle = {
            clipboard.setText(AnnotatedString(t.displayTitle))
            Toaster.postMessage("已复制标题")
        },
        onPublish = { vm.publish(t) },
    )
}

/**
 * Stateless card: it only reads its arguments and reports taps through the callbacks, so all save,
 * copy and publish logic stays in the caller.
 */
@Composable
fun TaskCard(
    task: LinkParseTask,
    progress: SaveProgress?,
    saved: Boolean,
    canPublish: Boolean,
    onSaveVideo: () -> Unit,
    onSaveCover: () -> Unit,
    onCopyTitle: () -> Unit,
    onPublish: () -> Unit,
) {
    val colors = HoneyTheme.colors
    Column(
        Modifier.fillMaxWidth().padding(bottom = 12.dp).clip(RoundedCornerShape(16.dp))
            .background(colors.card).padding(12.dp),
    ) {
        Row {
            // Uses the same coverUrl then originalCoverUrl fallback as the save-cover action; the
            // fill background shows while the image loads or when both are null.
            AsyncImage(
                model = task.coverUrl ?: task.originalCoverUrl,
                contentDescription = null,
                modifier = Modifier.size(112.dp, 72.dp).clip(RoundedCornerShape(10.dp)).background(colors.fill),
                contentScale = ContentScale.Crop,
            )
            Column(Modifier.padding(start = 10.dp).weight(1f)) {
                // A blank title falls back to the source URL, then to an empty string.
                val title = task.displayTitle.ifBlank { task.sourceUrl ?: "" }
                Text(title, color = colors.textPrimary, maxLines = 2, style = MaterialTheme.typography.bodyMedium)
                // meta is built only when videoInfo exists, and any missing piece is dropped from
                // it.
                val meta = task.videoInfo?.let { info ->
                    val durationText = info.duration?.let { d ->
                        val seconds = d.toInt()
                        // The duration is truncated to whole seconds, and minutes are not rolled
                        // into hours: 125.7 gives "2:05" and 3725 gives "62:05".
                        String.format("%d:%02d", seconds / 60, seconds % 60)
                    }
                    val sizeText = if (info.width != null && info.height != null) "${info.width}×${info.height}" else null
                    // Divides by 1048576 (2^20), so 5242880 bytes shows as "5.0MB".
                    val fileSizeText = info.size?.let { sizeBytes -> String.format("%.1fMB", sizeBytes / 1048576.0) }
                    // If every piece is null, the join gives an empty string, not null, so a
                    // finished task shows empty status text instead of the "已完成" fallback.
                    listOfNotNull(durationText, sizeText, fileSizeText).joinToString(" · ")
                }
                Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (!task.isFinished) {
                        CircularProgressIndicator(Modifier.size(12.dp), color = colors.accent, strokeWidth = 1.5.dp)
                    }
                    // "failed" is checked before isFinished, so a failed task shows its error, or
                    // the default text, whatever isFinished says. The leading space in the last
                    // branch separates the text from the spinner.
                    val statusText = when {
                        task.status == "failed" -> task.error ?: "解析失败"
                        task.isFinished -> meta ?: "已完成"
                        else -> " ${task.statusText ?: "处理中…"}"
                    }
                    // Failed tasks use the danger color; all other states use the secondary text
                    // color.
                    Text(
                        statusText,
                        color = if (task.status == "failed") colors.danger else colors.textSecondary,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        // The progress bar and its status text exist only while a save is in progress for this
        // task.
        if (progress != null) {
            // The fraction is animated so the bar moves smoothly between progress updates instead
            // of jumping.
            val fraction by animateFloatAsState(progress.fraction, label = "save-progress")
            Box(
                Modifier.fillMaxWidth().padding(top = 12.dp).height(4.dp).clip(CircleShape)
                    .background(colors.fill),
            ) {
                // The inner bar's width is that fraction of the track: 0.4 fills 40%.
                Box(Modifier.fillMaxWidth(fraction).fillMaxHeight().clip(CircleShape).background(colors.accent))
            }
            Text(
                progress.statusText,
                Modifier.padding(top = 6.dp),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // Action buttons appear only for succeeded tasks.
        if (task.status == "succeeded") {
            val hasVideo = task.videoUrl != null
            Column(Modifier.padding(top = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The video row needs a videoUrl. The cover and copy-title row below shows for
                // every succeeded task.
                if (hasVideo) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Progress takes precedence over saved, so saving again shows "保存中…"
                        // rather than "已保存".
                        val saveText = when {
                            progress != null -> "保存中…"
                            saved -> "已保存"
                            else -> "保存视频"
                        }
                        iconTextButton(
                            saveText,
                            Modifier.weight(1f),
                            Icons.Outlined.Download,
                            colors.accent,
                            progress == null,
                            onSaveVideo,
                        )
                        // The publish button is added only when canPublish, and the two weighted
                        // buttons then share the row equally.
                        if (canPublish) {
                            iconTextButton(
                                "发布到头条",
                                Modifier.weight(1f),
                                Icons.Outlined.AutoAwesome,
                                colors.accent,
                                onClick = onPublish,
                            )
                        }
                    }
                }
                // Cover and title actions split their row evenly through equal weights.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    iconTextButton("保存封面", Modifier.weight(1f), Icons.Outlined.Image, onClick = onSaveCover)
                    iconTextButton("复制标题", Modifier.weight(1f), Icons.Outlined.ContentCopy, onClick = onCopyTitle)
                }
            }
        }
    }
}
