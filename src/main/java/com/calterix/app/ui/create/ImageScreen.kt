/*
 * Builds the image-generation screen: it collects the form, history, model and progress flows from
 * ImageViewModel and renders either example prompts or a reversed history list, with an option
 * chip row and a chat-style input bar below. Every chip and the model button only set a string key
 * in `sheet`, and the `when` block at the end turns that key into the matching bottom sheet, whose
 * dismiss lambda clears it back to null. Long-pressing a generation stores it in `actionFor`,
 * which opens GenerationActionSheet, and that sheet's share row moves the entity into `shareFor`.
 * GenerationCard picks a layout per generation, and BatchGrid lays out per-part tiles when the
 * stored params carry a parts list.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.CopyAll
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.IosShare
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.calterix.app.HoneyApp
import com.calterix.app.data.GenerationOptions
import com.calterix.app.data.ImagePart
import com.calterix.app.data.displayName
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.ui.chat.ChatActionDispatcher
import com.calterix.app.ui.chat.ChatInputBar
import com.calterix.app.ui.collectState
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.inspiration.ShareToShowcaseSheet
import com.calterix.app.ui.theme.HoneyTheme

/** The grid index a compiled state setter reads before clearing its selection. */
const val DEFAULT_INDEX = 0

/**
 * Shown as tappable suggestions only while history is empty; tapping one passes the text to
 * vm::updatePrompt.
 */
private val IMAGE_EXAMPLES = listOf(
    "清晨薄雾中的江南古镇，青石板路，水墨风格",
    "一只戴着宇航员头盔的柯基，站在月球表面，皮克斯 3D 风格",
    "极简风格的咖啡店海报，暖黄色调，留白构图",
)

@Composable
fun ImageScreen(
    vm: ImageViewModel,
    onOpenViewer: (String, Int) -> Unit,
    initialPrompt: String?,
    modifier: Modifier = Modifier,
) {
    val form by vm.form.collectState()
    val history by vm.history.collectState()
    val currentModel by vm.currentModel.collectState()
    val imageModels by vm.imageModels.collectState()
    val countOptions by vm.countOptions.collectState()
    val progress by vm.notes.collectState()
    // Kept as a MutableState object, not only a delegate, because the same object is handed to
    // ImageModelSheetContent when the model sheet is open.
    val sheetState = remember { mutableStateOf<String?>(null) }
    var sheet by sheetState // ratio/style/size/count/model
    // A non-null value shows GenerationActionSheet for that entity; clearing it hides the sheet.
    var actionFor by remember { mutableStateOf<GenerationEntity?>(null) }
    // Set from the action sheet's share row; its onClick runs onShare and then onDismiss, so
    // shareFor is set and actionFor cleared in the same click, and the share sheet takes the
    // action sheet's place.
    var shareFor by remember { mutableStateOf<GenerationEntity?>(null) }
    // The picker limit is the remaining reference slots, but never below 1. When the list is full
    // the limit would be 0 or negative, so it is raised to 1. The add button is disabled at that
    // point, so the picker is not opened anyway. Example: remainingRefSlots 4 with 3 refs gives 1.
    val pickRefs = rememberImagePicker(
        (form.remainingRefSlots - form.refs.size).coerceAtLeast(1),
        vm::addReferences,
    )
    // The prompt is filled again whenever initialPrompt changes to a non-blank value.
    LaunchedEffect(initialPrompt) { ImageScreenInitialPrompt(initialPrompt, vm).run() }

    // Hoisted here so the effect below can scroll the list it is attached to.
    val listState = rememberLazyListState()
    // 新记录出现时回到最新一条
    LaunchedEffect(history.firstOrNull()?.id) {
        // The effect is keyed on the newest entry's id, so it runs when a new generation arrives,
        // not on progress or status updates. With reverseLayout, item 0 sits at the bottom next to
        // the input bar, which is where the scroll lands.
        if (history.isNotEmpty()) listState.animateScrollToItem(0)
    }

    Column(modifier = modifier.fillMaxSize()) {
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            if (history.isEmpty()) {
                PromptExamples(
                    title = "AI 图片创作",
                    subtitle = "描述画面，或上传参考图做图生图",
                    examples = IMAGE_EXAMPLES,
                    onExample = vm::updatePrompt,
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    reverseLayout = true,
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // Keying by id keeps each card's remembered state tied to its generation while
                    // the list grows at the front.
                    items(history, key = { it.id }) { gen ->
                        val images = vm.imagesOf(gen)
                        GenerationCard(
                            entity = gen,
                            images = images,
                            onOpen = ImageOpenViewerCallback(onOpenViewer, gen),
                            onMore = { actionFor = gen },
                            progress = progress,
                        )
                    }
                }
            }
        }

        // Each chip only records a sheet key; a chip whose value is null shows just its label.
        ChipRow {
            SelectChip("比例", form.ratio) { sheet = "ratio" }
            SelectChip("风格", form.style?.name) { sheet = "style" }
            SelectChip("清晰度", form.size) { sheet = "size" }
            SelectChip("一次出几张", form.count?.let { "${it}张" }) { sheet = "count" }
        }

        ChatInputBar(
            text = form.prompt,
            onTextChange = vm::updatePrompt,
            placeholder = "描述你想生成的图片…",
            currentModel = displayName(currentModel),
            onModelClick = { sheet = "model" },
            onSend = vm::generate,
            accessory = {
                AddReferenceButton(
                    enabled = form.refs.size < form.remainingRefSlots,
                    onClick = pickRefs,
                )
            },
            header = {
                ReferenceThumbnails(form.refs, onRemove = ImageViewModelCallback(vm, 6)::invoke)
            },
        )
    }

    // Any key not listed here, including null, renders no sheet.
    when (sheet) {
        "ratio" -> RatioSheet(GenerationOptions.imageRatios, form.ratio, vm::setRatio) { sheet = null }
        "style" -> StyleSheet(false, form.style, vm::setStyle) { sheet = null }
        "size" -> SegmentSheet(
            "清晰度", GenerationOptions.imageSizes, form.size, { it.toString() },
            "清晰度越高越精细，消耗额度也越多", ImageViewModelCallback(vm, 3)::invoke,
        ) { sheet = null }
        "count" -> SegmentSheet(
            "一次出几张", countOptions, form.count, { "${it}张" },
            if (countOptions.last() < GenerationOptions.imageCounts.last())
                "每张单独计费；可选张数受套餐的图片并发限制"
            else
                "每张单独计费",
            ImageViewModelCallback(vm, 5)::invoke,
        ) { sheet = null }
        "model" -> HoneySheet(onDismiss = { sheet = null }, title = "选择图片模型") {
            // rememberUpdatedState lets the content read the latest model list and current model
            // through stable State objects; the returned content is then invoked with the sheet's
            // scope.
            ImageModelSheetContent(rememberUpdatedState(imageModels), vm, rememberUpdatedState(currentModel), sheetState)(this)
        }
    }

    // LocalClipboardManager.current can only be read during composition, so it is captured here
    // for the copy-prompt action.
    actionFor?.let { gen ->
        val clipboard = LocalClipboardManager.current
        GenerationActionSheet(
            onDismiss = { actionFor = null },
            isSucceeded = gen.status == "succeeded",
            onSave = { vm.saveAll(gen) },
            onCopyPrompt = ChatActionDispatcher(clipboard, 3, gen),
            onReuse = { vm.restoreForm(gen) },
            onRegenerate = { vm.retryGeneration(gen) },
            onSetDefaultModel = { vm.setDefaultModel(gen.model) },
            onShare = { shareFor = gen },
            onDelete = { vm.delete(gen) },
        )
    }

    shareFor?.let { gen ->
        ShareToShowcaseSheet(g = gen, onDismiss = { shareFor = null })
    }
}

/** 可横向滚动的参数 chips 栏。 */
@Composable
fun ChipRow(content: @Composable () -> Unit) {
    // horizontalScroll lets chips that do not fit the width scroll sideways instead of being
    // squeezed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        content()
    }
}

/** 参数 chip：标题 + 当前值，点击打开对应面板；没有值时只显示标题。 */
@Composable
fun SelectChip(label: String, value: String?, onClick: () -> Unit) {
    val colors = HoneyTheme.colors
    Row(
        Modifier.clip(RoundedCornerShape(16.dp)).background(colors.fill)
            .pressable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Text(label, color = colors.textSecondary, maxLines = 1, style = MaterialTheme.typography.labelLarge)
        value?.let { Text(it, color = colors.accent, maxLines = 1, style = MaterialTheme.typography.labelLarge) }
    }
}

/**
 * 批量网格：先放已出的图，再放 pending/running 的占位，最后放失败格；
 * 列数由总格数决定。
 */
@Composable
fun BatchGrid(
    entity: GenerationEntity,
    parts: List<ImagePart>,
    images: ArrayList<String>,
    aspectRatio: Float,
    onOpen: (Int) -> Unit,
    onMore: () -> Unit,
    progress: Map<String, String>,
) {
    val colors = HoneyTheme.colors
    // Column count follows the part count: 1 part gives 1 column, 2 gives 2, 4 gives a 2x2 grid,
    // and 3 or 5 and more give 3.
    val cols = when {
        parts.size <= 2 -> parts.size
        parts.size == 4 -> 2
        else -> 3
    }
    // Only one or two cells keep the generation's own aspect ratio; denser grids use square cells.
    val cellAspect = if (parts.size <= 2) aspectRatio else 1f
    // Each part's result is an index into images; indices outside the list are dropped and repeats
    // removed, so each image shows once. Example: results [0, 2, 0, null] with 2 images gives [0].
    val doneIndices = parts.mapNotNull { it.result }
        .filter { it in images.indices }
        .distinct()
    // withIndex keeps each part's position so the note tile can be matched to its part.
    val pending = parts.withIndex()
        .filter { (_, p) -> p.status == "pending" || p.status == "running" }
    val failed = parts.filter { it.status == "failed" }
    // Tiles are stored as lambdas taking a Modifier so the row below can give each one the same
    // weight and aspect. Order is done images, then pending or running parts, then failed parts.
    val tiles = buildList<@Composable (Modifier) -> Unit> {
        doneIndices.forEach { index ->
            add { cellModifier ->
                AsyncImage(
                    model = images[index],
                    contentDescription = null,
                    modifier = cellModifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(colors.surfaceElevated)
                        .pressable(scale = 0.97f, onLongClick = onMore, onClick = { onOpen(index) }),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        pending.forEach { (index, part) ->
            add { cellModifier ->
                BatchGridNoteTile(progress, entity, index, part)(cellModifier)
            }
        }
        failed.forEach { part ->
            add { cellModifier ->
                BatchGridStatusTile(colors, part)(cellModifier)
            }
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // chunked(cols) splits tiles into rows. Example: 5 tiles with 3 columns give rows of 3 and
        // 2, and the second row gets one Spacer.
        tiles.chunked(cols).forEach { rowTiles ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                rowTiles.forEach { tile ->
                    tile(Modifier.weight(1f).aspectRatio(cellAspect))
                }
                // 末行不足列数，补空位对齐
                repeat(cols - rowTiles.size) { Spacer(modifier = Modifier.weight(1f)) }
            }
        }
        // The summary appears only once no part is still pending or running, so the count of
        // failures is final.
        if (failed.isNotEmpty() && pending.isEmpty())
            Text("${failed.size} 张没生成出来，长按可「重新生成」补齐（已出的保留）",
                style = MaterialTheme.typography.labelSmall, color = colors.textTertiary)
    }
}

@Composable
fun GenerationActionSheet(
    onDismiss: () -> Unit,
    isSucceeded: Boolean,
    onSave: () -> Unit,
    onCopyPrompt: () -> Unit,
    onReuse: () -> Unit,
    onRegenerate: () -> Unit,
    onSetDefaultModel: () -> Unit,
    onShare: () -> Unit,
    onDelete: () -> Unit,
) {
    val colors = HoneyTheme.colors
    // Each row runs its action and then onDismiss, so the sheet closes after any choice.
    HoneySheet(onDismiss = onDismiss) {
        // Save and share are offered only for succeeded generations; the other rows are always
        // present.
        if (isSucceeded) {
            ActionSheetRow(Icons.Outlined.Save, "保存图片", colors.textPrimary,
                onClick = { onSave(); onDismiss() })
            ActionSheetRow(Icons.Outlined.IosShare, "分享到灵感广场", colors.textPrimary,
                onClick = { onShare(); onDismiss() })
        }
        ActionSheetRow(Icons.Outlined.CopyAll, "复制提示词", colors.textPrimary,
            onClick = { onCopyPrompt(); onDismiss() })
        ActionSheetRow(Icons.Outlined.RestartAlt, "复用参数", colors.textPrimary,
            onClick = { onReuse(); onDismiss() })
        ActionSheetRow(Icons.Outlined.Refresh, "重新生成", colors.textPrimary,
            onClick = { onRegenerate(); onDismiss() })
        ActionSheetRow(Icons.Outlined.Bookmark, "设为默认模型", colors.textPrimary,
            onClick = { onSetDefaultModel(); onDismiss() })
        ActionSheetRow(Icons.Outlined.Delete, "删除", colors.danger,
            onClick = { onDelete(); onDismiss() })
    }
}

@Composable
fun PromptExamples(
    title: String,
    subtitle: String,
    examples: List<String>,
    onExample: (String) -> Unit,
) {
    val colors = HoneyTheme.colors
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge, color = colors.textPrimary)
        Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = colors.textSecondary,
            modifier = Modifier.padding(top = 6.dp, bottom = 20.dp))
        Text("试试这些", style = MaterialTheme.typography.labelMedium, color = colors.textTertiary,
            modifier = Modifier.padding(bottom = 8.dp))
        examples.forEach { ex ->
            Text(ex, style = MaterialTheme.typography.bodyMedium, color = colors.textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.surface)
                    .pressable(onClick = { onExample(ex) })
                    .padding(14.dp))
        }
    }
}

@Composable
fun GenerationCard(
    entity: GenerationEntity,
    images: ArrayList<String>,
    onOpen: (Int) -> Unit,
    onMore: () -> Unit,
    modifier: Modifier = Modifier,
    progress: Map<String, String> = emptyMap(),
) {
    // Params are parsed from the stored JSON once per distinct paramsJson, not on every
    // recomposition; they may be null.
    val params = remember(entity.paramsJson) { HoneyApp.container.generations.imageParamsOf(entity) }
    // With no params or no ratio the card falls back to a square layout via "1:1".
    val ratio = params?.ratio ?: "1:1"
    val aspect = aspectRatioOf(ratio)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .pressable(scale = 0.99f, onLongClick = onMore, onClick = {}),
    ) {
        // 参数摘要行
        val chips = listOfNotNull(
            params?.style?.name, params?.ratio, params?.size, displayName(entity.model),
        )
        // The parsed subject is preferred over the entity's raw prompt when params carry one.
        ExpandablePrompt(entity, ArrayList(chips), params?.subject ?: entity.prompt)

        // 图片区
        Box(modifier = Modifier.padding(top = 10.dp)) {
            val parts = params?.parts
            // Branch order matters: a parts list always uses BatchGrid, even while running; only
            // without parts do in-progress, failed and finished states get their own layouts.
            when {
                parts != null -> BatchGrid(entity, parts, images, aspect, onOpen, onMore, progress)
                isInProgress(entity) -> {
                    // At most two placeholders are drawn: count 4 gives 2, and missing params give
                    // 1.
                    val total = (params?.count ?: 1).coerceAtMost(2)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        repeat(total) {
                            // A progress note keyed by the entity id overrides the default label;
                            // otherwise "pending" shows the queued text and any other in-progress
                            // status shows the drawing text.
                            val label = progress[entity.id] ?: if (entity.status == "pending") "排队中…" else "绘制中…"
                            GeneratingCard(entity.progress, label, Modifier.weight(1f).aspectRatio(aspect))
                        }
                    }
                }
                entity.status == "failed" -> RegenerateHint(
                    entity.error ?: "生成失败",
                    Modifier.fillMaxWidth().aspectRatio(2.2f),
                )
                else -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // At most four images are shown in one row; with more than two they become
                    // square, otherwise they keep the generation's aspect.
                    images.take(4).forEachIndexed { index, file ->
                        AsyncImage(
                            model = file,
                            contentDescription = null,
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(if (images.size > 2) 1f else aspect)
                                .clip(RoundedCornerShape(14.dp))
                                .background(HoneyTheme.colors.surfaceElevated)
                                .pressable(scale = 0.97f, onLongClick = onMore, onClick = { onOpen(index) }),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

/** 操作面板的一行：图标 + 文字，点击执行。 */
@Composable
private fun ActionSheetRow(icon: ImageVector, label: String, color: Color, onClick: () -> Unit) {
    // Outer padding comes before clip and pressable, so the rounded press area is inset from the
    // sheet edges, and the inner padding sits inside it.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(14.dp))
            .pressable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 14.dp),
    ) {
        Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(22.dp))
        Text(label, color = color, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(start = 14.dp))
    }
}
