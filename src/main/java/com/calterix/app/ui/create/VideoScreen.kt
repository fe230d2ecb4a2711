/*
 * Renders the video generation screen. It collects the form, history, current model, model list
 * and availability flows from VideoViewModel, then shows either example prompts or a history list,
 * a row of option chips and a prompt input bar. UI-only state lives in three remembered holders.
 * The open sheet is chosen by a string key that the chips and the model button set. The entity
 * being acted on comes from a long-press on a card, and the entity being shared comes from the
 * action sheet. VideoSessionCard turns each history entry into a prompt header plus a progress,
 * failure or playable preview panel.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AspectRatio
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.HighQuality
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.ViewCarousel
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.calterix.app.HoneyApp
import com.calterix.app.data.GenerationOptions
import com.calterix.app.data.GenerationOptions.VideoMode
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.displayName
import com.calterix.app.ui.chat.ChatActionDispatcher
import com.calterix.app.ui.chat.ChatInputBar
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.tabItem
import com.calterix.app.ui.components.SheetRow
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.collectState
import com.calterix.app.ui.inspiration.ShareToShowcaseSheet
import com.calterix.app.ui.theme.HoneyTheme
import java.io.File

/** The grid index a compiled state setter reads before clearing its selection. */
const val defaultIndex = 0

/**
 * Example prompts handed to PromptExamples, which is shown only while history is empty.
 */
private val VIDEO_EXAMPLES = listOf(
    "海浪拍打礁石，镜头缓慢推进，日落金色光线",
    "一杯咖啡上的拉花缓缓成形，俯拍特写，暖色调",
    "城市夜景延时摄影，车流光轨，赛博朋克色彩",
)

/**
 * Shown above the chips whenever videoAvailable is false; the chips and input bar below it are
 * still rendered.
 */
private const val NO_VIDEO_MESSAGE = "当前套餐未开放视频生成，升级套餐后可用"

@Composable
fun VideoScreen(
    vm: VideoViewModel,
    onOpenViewer: (String, Int) -> Unit,
    initialPrompt: String?,
    modifier: Modifier = Modifier,
) {
    // Each value is read through collectState, so any emission from these flows recomposes the
    // screen.
    val form by vm.form.collectState()
    val history by vm.history.collectState()
    val model by vm.currentModel.collectState()
    val models by vm.videoModels.collectState()
    val videoEnabled by vm.videoAvailable.collectState()
    // Name of the open option sheet, or null when none is shown.
    val sheetState = remember { mutableStateOf<String?>(null) }
    // The sheet key is delegated to sheetState so the lambdas here can write it directly while the
    // same holder is passed to DeferredAction in the resolution sheet.
    var sheet by sheetState
    // actionTarget is set by a card's long-press and cleared by the action sheet's dismiss;
    // shareTarget is set from that sheet's share row and cleared by the showcase sheet.
    var actionTarget by remember { mutableStateOf<GenerationEntity?>(null) }
    var shareTarget by remember { mutableStateOf<GenerationEntity?>(null) }

    // The picker always allows at least one image, even when the slots are full.
    val pick = rememberImagePicker((form.maxRefCount - form.refs.size).coerceAtLeast(1)) { vm.updateForm(ModelActionWithList(1, it) as (VideoForm) -> VideoForm) }

    // Keyed on initialPrompt, so the prompt is overwritten only when that argument changes, not on
    // every recomposition; a null or blank value leaves the form alone.
    LaunchedEffect(initialPrompt) {
        if (!initialPrompt.isNullOrBlank()) vm.updateForm { it.copy(prompt = initialPrompt) }
    }

    val listState = rememberLazyListState()
    // Key for the scroll effect below: it changes only when a different entity becomes the first
    // item in history.
    val newestId = history.firstOrNull()?.id

    // Jumps to the top when the first item's id changes, and also on the first composition if
    // history is already non-empty; updates to other items keep the key and do not scroll.
    LaunchedEffect(newestId) {
        if (history.isNotEmpty()) listState.scrollToItem(0)
    }

    Column(Modifier.fillMaxSize()) {
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (history.isEmpty()) {
                PromptExamples("AI 视频创作", "文字生成视频，或用首尾帧 / 参考图控制画面", VIDEO_EXAMPLES, VideoActionCallbacks(vm, 0))
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // Each card receives the file resolved by vm.resolveFile, which may be null.
                    // Opening a card passes its id and 0 to onOpenViewer.
                    items(history) { g ->
                        VideoSessionCard(
                            entity = g, file = vm.resolveFile(g),
                            onOpen = { onOpenViewer(g.id, 0) },
                            onMore = { actionTarget = g },
                            modifier = Modifier.animateItem(),
                        )
                    }
                }
            }
        }

        if (!videoEnabled) {
            Text(
                NO_VIDEO_MESSAGE,
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                color = HoneyTheme.colors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Each chip sets a sheet key that the when block below matches. hasValue is true when
        // style is set, mode is not Text, or resolution differs from DEFAULT_VIDEO_RESOLUTION; the
        // ratio and duration chips pass no hasValue.
        ChipRow {
            tabItem(form.style?.name ?: "风格", icon = Icons.Rounded.Palette, hasValue = form.style != null, onClick = { sheet = "style" })
            tabItem(form.mode.label, icon = Icons.Rounded.ViewCarousel, hasValue = form.mode != VideoMode.Text, onClick = { sheet = "mode" })
            // form.ratio must be one of the values in GenerationOptions.videoRatios, or first()
            // throws NoSuchElementException.
            val ratio = GenerationOptions.videoRatios.first { it.value == form.ratio }
            tabItem("${ratio.value} ${ratio.label}", icon = Icons.Rounded.AspectRatio, onClick = { sheet = "ratio" })
            tabItem("${form.duration} 秒", icon = Icons.Rounded.Timer, onClick = { sheet = "duration" })
            tabItem(form.resolution, icon = Icons.Rounded.HighQuality, hasValue = form.resolution != GenerationOptions.DEFAULT_VIDEO_RESOLUTION, onClick = { sheet = "resolution" })
        }

        // Keyframes always yields two labels, whatever the ref count. Reference numbers from 1, so
        // 3 refs give 图1, 图2, 图3. Text yields null.
        val refLabels = when (form.mode) {
            VideoMode.Keyframes -> listOf("首帧", "尾帧")
            VideoMode.Reference -> form.refs.indices.map { "图${it + 1}" }
            VideoMode.Text -> null
        }

        // Positional arguments are the prompt, its change handler, a placeholder chosen by mode,
        // the model's display name and a handler that opens the model sheet.
        ChatInputBar(
            form.prompt,
            { vm.setPrompt(it) },
            when (form.mode) {
                VideoMode.Keyframes -> "添加首帧（和尾帧），描述画面如何变化…"
                VideoMode.Reference -> "添加参考图，描述视频内容…"
                VideoMode.Text -> "描述你想生成的视频…"
            },
            displayName(model),
            { sheet = "model" },
            sendIcon = Icons.Rounded.AutoAwesome,
            onSend = vm::doGenerate,
            accessory = if (form.maxRefCount > 0) {
                { AddReferenceButton(form.refs.size < form.maxRefCount, pick) }
            } else {
                // With maxRefCount at zero, no add-image button is shown.
                null
            },
            header = {
                ReferenceThumbnails(form.refs, refLabels) { vm.updateForm(UriAction(it, 1) as (VideoForm) -> VideoForm) }
            },
        )
    }

    // A null key, or any key not listed here, shows no sheet; every sheet clears the key when
    // dismissed.
    when (sheet) {
        "style" -> StyleSheet(true, form.style, vm::selectStyle, { sheet = null })
        "mode" -> HoneySheet({ sheet = null }, "生成方式") {
            // Each row calls setMode before clearing the key, so the sheet closes right after the
            // mode changes.
            SheetRow(
                "文生视频", "只用文字描述生成", form.mode == VideoMode.Text,
                onClick = { vm.setMode(VideoMode.Text); sheet = null },
            )
            SheetRow(
                "首尾帧", "指定开头（和结尾）画面", form.mode == VideoMode.Keyframes,
                onClick = { vm.setMode(VideoMode.Keyframes); sheet = null },
            )
            SheetRow(
                "参考生视频", "最多 5 张参考图控制主体和风格", form.mode == VideoMode.Reference,
                onClick = { vm.setMode(VideoMode.Reference); sheet = null },
            )
        }
        "ratio" -> RatioSheet(GenerationOptions.videoRatios, form.ratio, VideoActionCallbacks(vm, 1), { sheet = null })
        "resolution" -> HoneySheet({ sheet = null }, "输出分辨率") {
            // The note is checked in order. A resolution missing from allowed gets the upgrade
            // note, even if the model lacks it too. One that is allowed but absent from
            // getVideoResolutionsForModel(model) gets the model-switch note. One in both lists
            // gets no note.
            val allowed = vm.allowedResolutions()
            GenerationOptions.videoResolutions.forEach { r ->
                val note = if (r !in allowed) {
                    "当前套餐未开放 · 升级后解锁"
                } else if (r !in GenerationOptions.getVideoResolutionsForModel(model)) {
                    "将切换到支持高清的模型"
                } else {
                    null
                }
                // Only these four values get a descriptive label; any other resolution is shown as
                // its raw string.
                val label = when (r) {
                    "1080P" -> "1080P 高清"
                    "720P" -> "720P 标清"
                    "2K" -> "2K 超清"
                    "1K" -> "1K 方形 1024×1024"
                    else -> r
                }
                // The click handler is built by DeferredAction from the resolution, the allowed
                // list and the sheet holder, rather than a local lambda.
                SheetRow(
                    label, note, r == form.resolution,
                    onClick = DeferredAction(vm, r, allowed, sheetState, 0),
                )
            }
            Text(
                "分辨率越高越清晰，按秒计费的单价也越高",
                Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
                color = HoneyTheme.colors.textTertiary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        "duration" -> SegmentSheet(
            "视频时长", GenerationOptions.videoDurations, form.duration, { "$it 秒" },
            "按实际秒数计费", VideoActionCallbacks(vm, 4), { sheet = null },
        )
        "model" -> HoneySheet({ sheet = null }, "选择视频模型") {
            // An empty model list shows this placeholder, and the loop below adds no rows.
            if (models.isEmpty()) {
                Text("暂无可用模型", Modifier.padding(20.dp), color = HoneyTheme.colors.textSecondary)
            }
            // Models that isSupported rejects are still listed with their access and billing
            // labels, but tapping them neither selects the model nor closes the sheet.
            models.forEach { id ->
                val available = vm.isSupported(id)
                SheetRow(
                    displayName(id), vm.getAccessLabel(id), id == model, vm.getBillingLabel(id),
                    { if (available) { vm.selectModel(id); sheet = null } },
                )
            }
        }
    }

    // The clipboard is read only while an action target exists. Saving is offered only when the
    // entity's status is "succeeded".
    actionTarget?.let { g ->
        val clipboard = LocalClipboardManager.current
        EntityActionSheet(
            { actionTarget = null },
            g.status == "succeeded",
            { vm.save(g) },
            ChatActionDispatcher(clipboard, 3, g),
            { vm.rerun(g) },
            { vm.restore(g) },
            { vm.delete(g) },
            { shareTarget = g },
        )
    }

    // This sheet does not depend on actionTarget, so it stays open after the action sheet is
    // dismissed.
    shareTarget?.let { g ->
        ShareToShowcaseSheet(g) { shareTarget = null }
    }
}

/**
 * Builds one history entry: a prompt header with parameter tags, then one of three panels chosen
 * by the entity's status. A long-press anywhere on the card calls onMore, and a tap opens the
 * entry only from the finished preview.
 */
@Composable
fun VideoSessionCard(
    entity: GenerationEntity,
    file: File?,
    onOpen: () -> Unit,
    onMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Parsing is keyed on paramsJson, so it reruns only when that JSON changes. A null result
    // makes the fields below fall back.
    val params = remember(entity.paramsJson) { HoneyApp.container.generations.videoParamsOf(entity) }
    // A live note for this entity's id, if the notes map has one; it takes priority over the
    // default progress text.
    val progressText = HoneyApp.container.generations.notesFlow().collectState().value[entity.id]
    // Without parsed params or a ratio, the preview uses 16:9; its width is capped at 360dp.
    val previewModifier = Modifier.widthIn(max = 360.dp).fillMaxWidth().aspectRatio(aspectRatioOf(params?.ratio ?: "16:9"))

    // The outer click is empty, so tapping the prompt area does nothing and only the long-press
    // acts.
    Column(modifier.fillMaxWidth().pressable(scale = 0.99f, onLongClick = onMore, onClick = {})) {
        ExpandablePrompt(
            entity,
            ArrayList(listOfNotNull(
                params?.style?.name,
                params?.mode?.label,
                params?.ratio,
                params?.resolution,
                params?.let { "${it.duration}秒" },
            )),
            params?.prompt ?: entity.prompt,
        )
        Box(Modifier.padding(top = 10.dp)) {
            // The progress text is chosen in order: the live note, then "提交中…" while pending, then
            // the percentage; for example, progress 40 gives "生成中 40%".
            if (isInProgress(entity)) {
                GeneratingCard(
                    entity.progress,
                    progressText ?: if (entity.status == "pending") "提交中…" else "生成中 ${entity.progress}%",
                    previewModifier,
                )
            } else if (entity.status == "failed") {
                // The failure panel uses a fixed 2.2 aspect ratio instead of the stored video
                // ratio, and shows entity.error when one is present.
                RegenerateHint(entity.error ?: "生成失败", Modifier.fillMaxWidth().aspectRatio(2.2f))
            } else {
                Box(
                    previewModifier.clip(RoundedCornerShape(14.dp)).background(Color.Black)
                        .pressable(scale = 0.97f, onLongClick = onMore, onClick = onOpen),
                    contentAlignment = Alignment.Center,
                ) {
                    // Without a file the black panel still shows the play button and still opens
                    // the viewer on tap.
                    if (file != null) {
                        VideoFrame(file, null, Modifier.fillMaxSize(), ContentScale.Crop)
                    }
                    Box(
                        Modifier.size(52.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.45f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Rounded.PlayArrow, "播放", Modifier.size(32.dp), tint = Color.White)
                    }
                    // The duration is formatted as zero minutes and two-digit seconds, so 5 is
                    // shown as 0:05.
                    params?.duration?.let { seconds ->
                        Text(
                            "0:%02d".format(seconds.toInt()),
                            Modifier.align(Alignment.BottomEnd).padding(8.dp).clip(RoundedCornerShape(6.dp))
                                .background(Color.Black.copy(alpha = 0.5f)).padding(horizontal = 6.dp, vertical = 2.dp),
                            color = Color.White,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}

/** 生成记录的操作面板：行与顺序见 [GenerationActionSheetContent]。 */
@Composable
private fun EntityActionSheet(
    onDismiss: () -> Unit,
    canSave: Boolean,
    onSave: () -> Unit,
    onCopyPrompt: () -> Unit,
    onRetry: () -> Unit,
    onReuse: () -> Unit,
    onDelete: () -> Unit,
    onShare: () -> Unit,
) {
    // The theme colors are read in this composable scope and passed down.
    // GenerationActionSheetContent returns a function that is applied to the sheet's scope. Its
    // arguments run save, share, copy, reuse, retry and delete, an order that differs from this
    // function's parameter order.
    val colors = HoneyTheme.colors
    HoneySheet(onDismiss = onDismiss) {
        GenerationActionSheetContent(canSave, onSave, onShare, onCopyPrompt, onReuse, onRetry, onDelete, colors, onDismiss)(this)
    }
}

/** 视频首帧预览：交给 coil 的视频帧解码器取画面。 */
@Composable
private fun VideoFrame(file: File, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) {
    // The File itself is the image model, and the caller passes no content description.
    AsyncImage(model = file, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
}
