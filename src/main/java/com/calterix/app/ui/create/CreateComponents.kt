/*
 * Provides Compose pieces for an image-generation form and its task list: a reference-image add
 * button, removable reference thumbnails, an image picker, bottom sheets for choosing an aspect
 * ratio or any other option, and cards for a task that is generating, has failed, or shows its
 * prompt. Every composable reads its palette from HoneyTheme.currentColors() and uses the shared
 * pressable modifier for taps. The sheets report a choice through onSelect and then call onDismiss
 * themselves, so callers only store the new value. The two plain functions parse a "w:h" ratio
 * string and test a task's status string.
 */
package com.calterix.app.ui.create

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddPhotoAlternate
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.calterix.app.data.GenerationOptions
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.HoneyTheme

/**
 * A 32dp round button whose enabled flag goes both to pressable and to the icon tint, so a
 * disabled button shows the tertiary text color.
 */
@Composable
fun AddReferenceButton(
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = HoneyTheme.currentColors()
    Box(
        modifier = Modifier
            .padding(end = 8.dp)
            .size(32.dp)
            .clip(CircleShape)
            .background(colors.fill)
            .pressable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Rounded.AddPhotoAlternate,
            contentDescription = "添加参考图",
            modifier = Modifier.size(18.dp),
            tint = if (enabled) colors.textPrimary else colors.textTertiary,
        )
    }
}

/**
 * Shows a failure message inside a rounded elevated panel, with a danger-tinted info icon above it
 * and a fixed hint line below it; no long-press handling is attached here.
 */
@Composable
fun RegenerateHint(text: String, modifier: Modifier) {
    val colors = HoneyTheme.currentColors()
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surfaceElevated)
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Rounded.Info,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = colors.danger,
        )
        // The caller's message is capped at three lines; anything longer is cut off.
        Text(
            text,
            modifier = Modifier.padding(top = 6.dp),
            color = colors.textSecondary,
            maxLines = 3,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            "长按可重新生成（可先切换账号）",
            modifier = Modifier.padding(top = 4.dp),
            color = colors.textTertiary,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Placeholder card for a task that is still generating: a pulsing gradient fills the whole card,
 * and the label and optional progress bar sit centered on top.
 */
@Composable
fun GeneratingCard(percent: Int, label: String, modifier: Modifier) {
    val colors = HoneyTheme.currentColors()
    // Alpha swings from 0.35 to 0.9 over 900 ms and back again (RepeatMode.Reverse), looping for
    // as long as the card stays in composition.
    val shimmer by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0.35f,
        targetValue = 0.9f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "a",
    )
    Box(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surfaceElevated),
    ) {
        // Pulsing gradient placeholder behind the label
        Box(
            modifier = Modifier
                .fillMaxSize()
                .alpha(shimmer)
                .background(
                    Brush.horizontalGradient(listOf(colors.accentSoft, Color.Transparent, colors.accentSoft))
                )
        )
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(label, color = colors.textSecondary, style = MaterialTheme.typography.labelMedium)
            // percent is read as a percentage, so 42 draws a bar at 0.42. At 0, 100 or outside that
            // range only the label is shown.
            if (percent > 0 && percent < 100) {
                // The bar is fixed at 96dp wide with no gap or stop mark, so it reads as one plain
                // filled track.
                LinearProgressIndicator(
                    progress = { percent / 100f },
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .width(96.dp)
                        .clip(CircleShape),
                    color = colors.accent,
                    trackColor = colors.fill,
                    strokeCap = StrokeCap.Butt,
                    gapSize = 0.dp,
                    drawStopIndicator = {},
                )
            }
        }
    }
}


/**
 * Shows a prompt that collapses to PROMPT_COLLAPSED_LINES lines, with a toggle row that appears
 * only when the text is cut off or already expanded, followed by a row of chip labels.
 */
@Composable
fun ExpandablePrompt(
    task: GenerationEntity,
    chips: ArrayList<String>,
    prompt: String,
) {
    val colors = HoneyTheme.currentColors()
    // Keyed on task.id, so each task keeps its own expanded flag across recomposition and saved
    // state, and a different task starts collapsed.
    var expanded by rememberSaveable(task.id) { mutableStateOf(false) }
    // Set once the collapsed text is cut off, so the toggle is only offered when needed
    var overflowing by remember(task.id, prompt) { mutableStateOf(false) }
    val collapsedLines = PROMPT_COLLAPSED_LINES
    Column(Modifier.fillMaxWidth().animateContentSize()) {
        // The text itself is tappable only while the toggle row is shown, so a short prompt that
        // fits never reacts to taps.
        Text(
            prompt,
            modifier = if (overflowing || expanded) {
                Modifier.pressable(pressedScale = 1f, onClick = { expanded = !expanded })
            } else {
                Modifier
            },
            color = colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (expanded) Int.MAX_VALUE else collapsedLines,
            onTextLayout = { if (!expanded) overflowing = it.hasVisualOverflow },
            style = MaterialTheme.typography.bodyMedium,
        )
        if (overflowing || expanded) {
            Row(
                Modifier
                    .padding(top = 2.dp)
                    .pressable(onClick = { expanded = !expanded }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    if (expanded) "收起" else "展开",
                    color = colors.accent,
                    style = MaterialTheme.typography.labelMedium,
                )
                Icon(
                    if (expanded) Icons.Rounded.KeyboardArrowUp else Icons.Rounded.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = colors.accent,
                )
            }
        }
        // The chips sit in a single Row that neither wraps nor scrolls; an empty list leaves just
        // the 6dp top padding.
        Row(
            modifier = Modifier.padding(top = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            chips.forEach { chip ->
                Text(
                    chip,
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(colors.fill)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                )
            }
        }
    }
}

/**
 * Bottom sheet that lays ratio tiles out four per row, each with a small frame drawn in that
 * ratio's shape, its value and its label.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RatioSheet(
    ratios: List<GenerationOptions.Ratio>,
    selected: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = HoneyTheme.currentColors()
    HoneySheet(onDismiss = onDismiss, title = "画面比例") {
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            maxItemsInEachRow = 4,
        ) {
            ratios.forEach { ratio ->
                val isSelected = ratio.value == selected
                Column(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (isSelected) colors.accentSoft else colors.fill)
                        .then(
                            if (isSelected) {
                                Modifier.border(1.5.dp, colors.accent, RoundedCornerShape(14.dp))
                            } else {
                                Modifier
                            }
                        )
                        .pressable(onClick = {
                            onSelect(ratio.value)
                            onDismiss()
                        })
                        .padding(vertical = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier.height(30.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Preview frame whose longer side is 28dp
                        val frameWidth = if (ratio.w >= ratio.h) 28f else ratio.w * 28f / ratio.h
                        val frameHeight = if (ratio.h < ratio.w) ratio.h * 28f / ratio.w else 28f
                        Box(
                            Modifier
                                .width(frameWidth.dp)
                                .height(frameHeight.dp)
                                .border(
                                    1.5.dp,
                                    if (isSelected) colors.accent else colors.textSecondary,
                                    RoundedCornerShape(4.dp),
                                )
                        )
                    }
                    Text(
                        ratio.value,
                        modifier = Modifier.padding(top = 6.dp),
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Text(ratio.label, color = colors.textTertiary, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}


/**
 * Horizontally scrolling strip of 56dp reference images, each with a remove button and an optional
 * caption.
 */
@Composable
fun ReferenceThumbnails(
    references: List<android.net.Uri>,
    referenceMeta: List<String?>? = null,
    onRemove: (Uri) -> Unit,
) {
    // With no references nothing is emitted, not even the bottom padding.
    if (references.isEmpty()) return
    Row(
        Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        references.forEachIndexed { idx, uri ->
            Box(Modifier.size(56.dp)) {
                AsyncImage(
                    model = uri,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)),
                    contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                )
                // referenceMeta runs parallel to references by index; a missing list, a short list
                // or a null entry all leave that thumbnail without a caption.
                referenceMeta?.getOrNull(idx)?.let { scene ->
                    Text(
                        scene,
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .clip(RoundedCornerShape(topEnd = 6.dp, bottomStart = 10.dp))
                            .background(Color.Black.copy(alpha = 0.55f))
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                    )
                }
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(2.dp)
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.6f))
                        .pressable(onClick = { onRemove(uri) }),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Rounded.Close,
                        contentDescription = "移除",
                        modifier = Modifier.size(12.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}

/**
 * General version of RatioSheet for options of any type: tiles are compared with ==, labeled
 * through label(opt), and laid out four per row with an optional footer note under them.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SegmentSheet(
    title: String,
    options: List<Any>,
    selected: Any,
    label: (Any) -> String,
    footer: String?,
    onSelect: (Any) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = HoneyTheme.currentColors()
    HoneySheet(onDismiss = onDismiss, title = title) {
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            maxItemsInEachRow = 4,
        ) {
            options.forEach { opt ->
                val isSelected = opt == selected
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (isSelected) colors.accentSoft else colors.fill)
                        .then(
                            if (isSelected) {
                                Modifier.border(1.5.dp, colors.accent, RoundedCornerShape(12.dp))
                            } else {
                                Modifier
                            }
                        )
                        .pressable(onClick = {
                            onSelect(opt)
                            onDismiss()
                        })
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = label(opt),
                        color = if (isSelected) colors.accent else colors.textPrimary,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
        // A null footer adds nothing below the tiles.
        if (footer != null) {
            Text(
                footer,
                color = colors.textTertiary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            )
        }
    }
}

/** Parses a "w:h" string into a width/height ratio clamped to 0.4..2.5, or 1 when it can't be read. */
fun aspectRatioOf(ratio: String): Float {
    // Parts that can't be parsed are dropped before counting, so "16:9" gives [16, 9], while
    // "a:16:9" also reduces to two numbers and gives 16/9.
    val parts = ratio.split(':').mapNotNull { it.toFloatOrNull() }
    // "16:9" gives 1.78; "1:4" gives 0.25, which is clamped to 0.4; "3:0" fails the divisor check
    // and gives 1.
    return if (parts.size == 2 && parts[1] > 0f) (parts[0] / parts[1]).coerceIn(0.4f, 2.5f) else 1f
}

/**
 * Registers both a single and a multi image launcher and returns a lambda that opens the right one
 * for maxCount; because both launchers are registered on every composition, the function must be
 * called unconditionally from composition.
 */
@Composable
fun rememberImagePicker(maxCount: Int, onPicked: (List<Uri>) -> Unit): () -> Unit {
    // The multi-picker contract needs a limit of at least 2
    val multiLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxOf(2, maxCount))
    ) { uris -> onPicked(uris.take(maxCount)) }
    val singleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> if (uri != null) onPicked(listOf(uri)) }
    return {
        val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        // A maxCount of 1, 0 or less always uses the single picker and can return at most one
        // image.
        if (maxCount <= 1) singleLauncher.launch(request) else multiLauncher.launch(request)
    }
}

/**
 * Number of lines ExpandablePrompt shows before collapsing; it also sets the point at which
 * overflow turns on the toggle.
 */
private const val PROMPT_COLLAPSED_LINES = 3

/**
 * Only the exact, case-sensitive strings "pending" and "running" count as in progress; every other
 * status value returns false.
 */
fun isInProgress(entity: GenerationEntity): Boolean =
    entity.status == "pending" || entity.status == "running"
