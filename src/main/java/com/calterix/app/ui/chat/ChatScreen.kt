/*
 * Builds the chat page of the app: the message stream, the welcome cards shown for an empty chat,
 * the input bar, and the sheets laid over the page. ChatScreen collects every piece of state from
 * ChatViewModel and passes plain values and callbacks down to MessageList, ChatInputBar and
 * WelcomeScreen, so those composables hold only local UI state. Messages render in one of three
 * ways: as a generation card looked up by id, as a user bubble, or as an assistant reply.
 * Long-pressing a card, a pending media approval, and a model change each open a HoneySheet that
 * ChatScreen tracks in its own state.
 */
package com.calterix.app.ui.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddPhotoAlternate
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.AutoFixHigh
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Publish
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import app.dispatch.ActionHandler
import com.calterix.app.HoneyApp
import com.calterix.app.R
import com.calterix.app.data.ApprovalDecision
import com.calterix.app.data.MediaApproval
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.db.MessageEntity
import com.calterix.app.data.displayName
import com.calterix.app.ui.collectState
import com.calterix.app.ui.components.iconButton
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.MarkdownText
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.create.GenerationActionSheetContent
import com.calterix.app.ui.create.GenerationCard
import com.calterix.app.ui.create.VideoSessionCard
import com.calterix.app.ui.create.rememberImagePicker
import com.calterix.app.ui.inspiration.ShareToShowcaseSheet
import com.calterix.app.ui.theme.Honey
import com.calterix.app.ui.theme.HoneyTheme
import kotlinx.coroutines.launch
import java.io.File

const val DEFAULT_INDEX: Int = 0

/**
 * Four starter prompts that WelcomeScreen lays out two per row. Each holds a short card title and
 * the full prompt sent when the card is tapped.
 */
private val suggestions = listOf(
    Suggestion("写一篇头条文章", "帮我写一篇关于「年轻人为什么开始爱上逛公园」的头条文章"),
    Suggestion("起 5 个爆款标题", "给一篇讲「秋季养生」的文章起 5 个吸引人的标题"),
    Suggestion("生成一张图", "画一张：黄昏时分的江南水乡，暖色调，电影感"),
    Suggestion("做一段视频", "做一段 5 秒的视频：一只橘猫在洒满阳光的窗台上伸懒腰"),
)

// ============================================================================
// 助手消息
// ============================================================================

@Composable
fun MessageItem(
    m: MessageEntity,
    isLast: Boolean,
    onRegenerate: () -> Unit,
    onPublish: ((MessageEntity) -> Unit)?,
) {
    // Draws one assistant reply: the logo avatar, then a column with optional reasoning, the body
    // or a typing indicator, an error line, and an action row once streaming has ended.
    val c = HoneyTheme.currentColors()
    val clipboard = LocalClipboardManager.current
    Row(Modifier.fillMaxWidth()) {
        Image(
            painterResource(R.drawable.logo_tm),
            contentDescription = null,
            modifier = Modifier.padding(top = 2.dp).size(26.dp),
        )
        // animateContentSize smooths the height changes as streamed text grows and as the action
        // row appears when streaming ends.
        Column(Modifier.padding(start = 10.dp).weight(1f).animateContentSize()) {
            if (m.reasoning.isNotBlank()) {
                // The block reads "thinking" only while the reply is streaming and no body text
                // has arrived yet. Once the first content character lands, it switches to its
                // finished label.
                ReasoningBlock(m.reasoning, streaming = m.status == "streaming" && m.content.isEmpty())
            }
            // The dots show only in the gap before any output exists. Streamed reasoning hides
            // them, because ReasoningBlock already signals progress.
            if (m.content.isEmpty() && m.status == "streaming" && m.reasoning.isBlank()) {
                TypingIndicator()
            } else if (m.content.isNotEmpty()) {
                MarkdownText(m.content, modifier = Modifier.fillMaxWidth(), color = c.textPrimary, textSize = 16f, selectable = true)
            }
            // An error reply keeps whatever partial content and reasoning it has, and the message
            // is added below them. With no stored error text, a generic failure string is shown.
            if (m.status == "error") {
                Text(
                    m.error ?: "生成失败",
                    modifier = Modifier.padding(top = 6.dp),
                    color = c.danger,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // The whole action row is hidden while the reply streams, so copy, regenerate and
            // publish only ever act on a finished message.
            if (m.status != "streaming") {
                Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (m.content.isNotEmpty()) {
                        iconButton(
                            Icons.Rounded.ContentCopy, "复制", size = 32.dp, iconSize = 16.dp,
                            tint = c.textSecondary, onClick = CopyMessageAction(clipboard, m, 0),
                        )
                    }
                    // isLast is computed by MessageList: it is true only for the newest assistant
                    // message, and only when nothing is being sent.
                    if (isLast) {
                        iconButton(
                            Icons.Rounded.Refresh, "重新生成", size = 32.dp, iconSize = 17.dp,
                            tint = c.textSecondary, onClick = onRegenerate,
                        )
                    }
                    // 只有发布器可用且正文超过 80 字时才显示发布入口
                    if (onPublish != null && m.content.length > 80) {
                        // Example: a 60-character reply gets no publish button even with a
                        // publisher, while a 120-character reply does. The check counts UTF-16
                        // chars, not words.
                        iconButton(
                            Icons.Rounded.Publish, "发布到头条", size = 32.dp, iconSize = 18.dp,
                            tint = c.accent, onClick = { onPublish(m) },
                        )
                    }
                    // The model label appears only when the message recorded a model, shown
                    // through displayName rather than as the raw id.
                    m.model?.let {
                        Text(
                            displayName(it),
                            modifier = Modifier.padding(start = 6.dp),
                            color = c.textTertiary,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}

// ============================================================================
// 对话页
// ============================================================================

@Composable
fun ChatScreen(
    vm: ChatViewModel,
    onQuickAction: (QuickAction, String?) -> Unit,
    onOpenViewer: (String, Int) -> Unit,
    modifier: Modifier,
) {
    // Every view-model flow is read through collectState, so any change recomposes ChatScreen and
    // passes new values down.
    val messages by vm.messages.collectState()
    val sending by vm.isStreaming.collectState()
    val input by vm.input.collectState()
    val attachments by vm.images.collectState()
    val currentId by vm.currentId.collectState()
    val pendingApproval by vm.approval.collectState()
    // 长按生成卡片后弹出的操作面板 / 分享面板
    var actionGeneration by remember { mutableStateOf<GenerationEntity?>(null) }
    // Both sheets are driven by nullable state. A non-null value opens the sheet and setting it
    // back to null closes it. The action sheet and the share sheet are independent, so both can be
    // set at once.
    var shareGeneration by remember { mutableStateOf<GenerationEntity?>(null) }
    // 还能再选几个附件，至少为 1
    var remaining = ChatViewModel.MAX_IMAGES - attachments.size
    // Example: with 3 attachments the picker is asked for 2. With 5 or more it is still asked for
    // 1, so the picker never gets zero or a negative count. Whether an extra pick is kept is up to
    // vm.addImages.
    if (remaining < 1) remaining = 1
    // The picker limit is taken from the clamped value at each composition, so it shrinks as
    // attachments are added.
    val pick = rememberImagePicker(remaining, vm::addImages)
    val currentModel by vm.currentModel.collectState()
    val models by vm.chatModels.collectState()
    // The State object itself is kept so it can be passed to the model sheet content, which can
    // then close the sheet. showModelSheet below is only a delegate over the same state.
    val showModelSheetState = remember { mutableStateOf(false) }
    var showModelSheet by showModelSheetState
    // 发布器未启用时不提供发布入口
    val publish: ((MessageEntity) -> Unit)? = remember {
        val publisher = HoneyApp.container.publisher
        if (publisher.isEnabled) {
            { message: MessageEntity -> ActionHandler(6, publisher).invoke(message) }
        } else {
            null
        }
    }

    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the message area all the height left over by the quick-actions row and
        // the input bar beneath it.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (messages.isEmpty()) {
                // Suggestions with an action go to the quick-action handler together with their
                // prompt. The others are sent as plain prompts.
                WelcomeScreen(onSuggestion = ChatCallback(vm, onQuickAction, 0))
            } else {
                // MessageList knows nothing of generations. It calls back here with a
                // generationId, and this lambda draws the card and routes long-presses into
                // actionGeneration.
                MessageList(
                    messages,
                    sending,
                    onRegenerate = vm::regenerate,
                    onPublish = publish,
                    imagesOf = vm::getMessageAttachments,
                ) { generationId ->
                    GenerationPreview(
                        generationId,
                        vm,
                        onOpen = onOpenViewer,
                        onAction = { actionGeneration = it },
                    )
                }
            }
        }
        // Chips in the quick-actions row always pass an empty prompt, unlike welcome suggestions
        // and the reuse action, which pass their own text.
        QuickActionsRow(onAction = { action -> onQuickAction(action, "") })
        // Sending is allowed with blank text as long as at least one image is attached. For
        // example, one image and empty text still enables the send button.
        ChatInputBar(
            text = input,
            onTextChange = vm::setInput,
            placeholder = "有什么想问的，或者让我画图、做视频…",
            currentModel = displayName(currentModel),
            onModelClick = { showModelSheet = true },
            sending = sending,
            canSend = input.isNotBlank() || attachments.isNotEmpty(),
            onSend = { vm.sendInput() },
            onStop = vm::stop,
            accessory = {
                ChatScreenPickerContent(pick, rememberUpdatedState(attachments))()
            },
            header = {
                if (attachments.isNotEmpty()) {
                    // rememberUpdatedState hands the content a State instead of a snapshot. It
                    // therefore reads the current attachment list when it draws, even if the
                    // lambda was created earlier.
                    ChatScreenImagesContent(vm, rememberUpdatedState(attachments))()
                }
            },
        )
    }

    // 只处理属于当前对话的待确认请求
    val approval = pendingApproval?.takeIf { it.conversationId == currentId }
    // An approval that belongs to another conversation stays pending in the view model. It shows
    // again once that conversation becomes current.
    if (approval != null) {
        MediaApprovalSheet(approval, onDecision = ChatCallback(vm, approval, 1))
    }

    // The delegated var is copied into a local val so the null check smart-casts. Inside the
    // sheet, the lambdas also capture this fixed entity rather than re-reading the state.
    val acting = actionGeneration
    if (acting != null) {
        val clipboard = LocalClipboardManager.current
        val colors = HoneyTheme.currentColors()
        // Each row closes the sheet first, then runs its action.
        HoneySheet(onDismiss = { actionGeneration = null }) {
            // The first argument tells the sheet whether the generation succeeded, so it can offer
            // actions that need a finished result. Each GenerationAction gets the same entity with
            // a different index to choose its operation.
            GenerationActionSheetContent(
                acting.status == "succeeded",
                GenerationAction(vm, acting, 0),
                { shareGeneration = acting },
                ChatActionDispatcher(clipboard, 3, acting),
                ReuseOrOpenAction({ action, prompt -> onQuickAction(action as QuickAction, prompt as String) }, acting, 0),
                GenerationAction(vm, acting, 2),
                GenerationAction(vm, acting, 1),
                colors,
                { actionGeneration = null },
            )(this)
        }
    }

    val sharing = shareGeneration
    if (sharing != null) {
        // Dismissing the share sheet only clears shareGeneration. An action sheet that is still
        // open stays open.
        ShareToShowcaseSheet(sharing, { shareGeneration = null })
    }

    if (showModelSheet) {
        HoneySheet(onDismiss = { showModelSheet = false }, title = "选择对话模型") {
            // currentModel may be null. orEmpty gives the sheet an empty id to compare against, so
            // in that case no model id will match it.
            ChatScreenModelSheetContent(rememberUpdatedState(models), vm, rememberUpdatedState(currentModel.orEmpty()), showModelSheetState)(this)
        }
    }
}

// ============================================================================
// 底部：输入栏（附件条 → 输入框 → 附件按钮 / 模型名 / 发送按钮）
// ============================================================================

@Composable
fun ChatInputBar(
    text: String,
    onTextChange: (String) -> Unit,
    placeholder: String,
    currentModel: String,
    onModelClick: () -> Unit,
    sending: Boolean = false,
    canSend: Boolean = text.isNotBlank(),
    sendIcon: ImageVector = Icons.Rounded.ArrowUpward,
    onSend: () -> Unit,
    onStop: () -> Unit = {},
    accessory: (@Composable () -> Unit)?,
    header: (@Composable () -> Unit)?,
) {
    // The outer padding sets the gap around the rounded wash. The inner padding, which is uneven,
    // leaves less room on the right, where the send button sits.
    val c = HoneyTheme.currentColors()
    Column(
        Modifier.fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, bottom = 10.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(c.wash)
            .padding(start = 14.dp, top = 12.dp, end = 8.dp, bottom = 8.dp),
    ) {
        // The header sits above the text field and the accessory sits at the start of the bottom
        // row. Either one may be null, and then it takes no space.
        header?.invoke()
        // The field grows with its text up to six lines. Past that, it scrolls inside itself
        // instead of pushing the message list further up.
        BasicTextField(
            value = text,
            onValueChange = onTextChange,
            modifier = Modifier.fillMaxWidth().heightIn(min = 26.dp).padding(end = 6.dp),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = c.textPrimary),
            maxLines = 6,
            cursorBrush = SolidColor(c.accent),
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder is tested with isEmpty, not isBlank, so typing a single
                    // space hides it even though canSend stays false by default.
                    if (text.isEmpty()) {
                        Text(placeholder, color = c.textTertiary, style = MaterialTheme.typography.bodyLarge)
                    }
                    innerTextField()
                }
            },
        )
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // This row is ordered: accessory, model pill, a weighted spacer, then the send button.
            // The spacer keeps the send button at the right edge however wide the model name is.
            accessory?.invoke()
            // 当前模型名，点击切换模型
            Row(
                Modifier.clip(CircleShape).background(c.accentSoft)
                    .pressable(onClick = onModelClick)
                    .padding(start = 10.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Rounded.AutoAwesome, contentDescription = null, modifier = Modifier.size(14.dp), tint = c.accent)
                // The leading space separates the name from the sparkle icon, since the Row has no
                // spacing. maxLines = 1 keeps a long model name from wrapping the pill.
                Text(" $currentModel", color = c.textPrimary, maxLines = 1, style = MaterialTheme.typography.labelMedium)
                Icon(Icons.Rounded.KeyboardArrowDown, contentDescription = null, modifier = Modifier.size(16.dp), tint = c.textSecondary)
            }
            Spacer(Modifier.weight(1f))
            SendButton(sending, canSend, sendIcon, onSend, onStop)
        }
    }
}

// ============================================================================
// 欢迎 / 建议卡
// ============================================================================

@Composable
internal fun WelcomeScreen(onSuggestion: (Suggestion) -> Unit) {
    // Centres a logo, a greeting and the suggestion grid in the empty message area. Tapping a card
    // passes its Suggestion to onSuggestion unchanged.
    val c = HoneyTheme.currentColors()
    Column(
        Modifier.fillMaxSize().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.logo_tm), contentDescription = null, modifier = Modifier.size(72.dp))
        Text(
            "你好，我是 Honey",
            modifier = Modifier.padding(top = 14.dp),
            color = c.textPrimary,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            "可以聊天、写文章，也能生成图片和视频",
            modifier = Modifier.padding(top = 6.dp, bottom = 24.dp),
            color = c.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )

        // chunked(2) turns the four suggestions into two rows of two. With an odd count, the last
        // row would hold one card, and its weight(1f) would stretch it to the full width.
        suggestions.chunked(2).forEach { row ->
            Row(
                Modifier.fillMaxWidth().padding(vertical = 5.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                row.forEach { s ->
                    Column(
                        Modifier.weight(1f).clip(RoundedCornerShape(16.dp)).background(c.wash)
                            .pressable(onClick = { onSuggestion(s) })
                            .padding(14.dp),
                    ) {
                        Text(s.title, color = c.textPrimary, style = MaterialTheme.typography.titleSmall)
                        // The prompt preview is cut to two lines. The full text still reaches
                        // onSuggestion.
                        Text(
                            s.prompt,
                            modifier = Modifier.padding(top = 4.dp),
                            color = c.textSecondary,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}

// ============================================================================
// 消息里挂的生成卡片
// ============================================================================

@Composable
fun GenerationPreview(
    generationId: String,
    vm: ChatViewModel,
    onOpen: (String, Int) -> Unit,
    onAction: (GenerationEntity) -> Unit,
) {
    // Keyed on generationId, so the flow is created once per card and not on every recomposition
    // of the list item.
    val flow = remember(generationId) { vm.getGeneration(generationId) }
    val g by flow.collectAsState(null)
    // collectAsState starts at null, so the card draws nothing until the first emission. A
    // generation the flow never finds stays invisible.
    val gen = g ?: return
    // A start padding of 36 dp matches the 26 dp avatar plus the 10 dp gap in MessageItem, so
    // cards line up with the reply text above them.
    Box(Modifier.fillMaxWidth().padding(start = 36.dp)) {
        if (gen.kind == "video") {
            // A video card receives one file from getGenerationFile. Other kinds get every file
            // path as an ArrayList, and the open callback receives an index into that list.
            VideoSessionCard(gen, vm.getGenerationFile(gen), ReuseOrOpenAction({ id, index -> onOpen(id as String, index as Int) }, gen, 1), { onAction(gen) })
        } else {
            GenerationCard(
                gen,
                ArrayList(vm.getGenerationFiles(gen).map { it.path }),
                ChatCallback(onOpen, gen),
                { onAction(gen) },
            )
        }
    }
}

@Composable
fun MediaApprovalSheet(approval: MediaApproval, onDecision: (ApprovalDecision) -> Unit) {
    val c = HoneyTheme.currentColors()
    // Dismissing the sheet sends code 0 through the same callback type as the three buttons, so
    // closing it counts as a decision too.
    HoneySheet(onDismiss = ChatMenuCallback(0, onDecision), title = approval.title) {
        // The content reports 1 (deny), 2 (allow in this chat) or 3 (allow once).
        MediaApprovalSheetContent(approval, c) { code -> ChatMenuCallback(code, onDecision).invoke() }(this)
    }
}

// ============================================================================
// 对话流
// ============================================================================

@Composable
fun MessageList(
    messages: List<MessageEntity>,
    sending: Boolean,
    onRegenerate: () -> Unit,
    onPublish: ((MessageEntity) -> Unit)?,
    imagesOf: (MessageEntity) -> List<String>,
    generationContent: @Composable (String) -> Unit,
) {
    // Shows the conversation newest-at-bottom, with a floating button that returns to the latest
    // message once the user scrolls up.
    val state = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // 倒序布局：最新消息排在第 0 项，显示在最底部
    val reversed = remember(messages) { messages.asReversed() }
    // derivedStateOf recomposes only when the at-bottom answer flips, not on every scroll offset
    // change.
    val atBottom by remember { derivedStateOf { state.firstVisibleItemIndex == 0 } }
    // The effect is keyed on the count, so it reruns when a message is added or removed. It does
    // not rerun while a streaming reply grows in place.
    LaunchedEffect(messages.size) {
        ChatScreenMessageListScrollEffect(messages, state).run()
    }

    Box(Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            reverseLayout = true,
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Item keys are message ids and must be unique, since LazyColumn rejects duplicate
            // keys. Stable keys also keep each item's saved state, such as an expanded
            // ReasoningBlock, attached to its message.
            items(reversed, key = { it.id }) { m ->
                // A card message carries the generationId of the card it shows.
                if (m.generationId != null) {
                    generationContent(m.generationId)
                } else if (m.role == "user") {
                    UserMessage(m, imagesOf(m))
                } else {
                    // messages.last() is the newest message, because the list is only reversed for
                    // display. Example: while sending, every isLast is false, so no regenerate
                    // button shows.
                    MessageItem(
                        m,
                        isLast = !sending && m.id == messages.last().id && m.role == "assistant",
                        onRegenerate = onRegenerate,
                        onPublish = onPublish,
                    )
                }
            }
        }
        // 离开底部时显示"回到底部"按钮
        AnimatedVisibility(
            visible = !atBottom,
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp),
            enter = scaleIn() + fadeIn(),
            exit = scaleOut() + fadeOut(),
        ) {
            // The scroll target is index 0, which in the reversed layout is the newest message at
            // the bottom.
            iconButton(
                Icons.Rounded.KeyboardArrowDown, null, size = 36.dp, iconSize = 20.dp,
                tint = HoneyTheme.currentColors().textSecondary,
                onClick = { scope.launch { state.animateScrollToItem(0) } },
            )
        }
    }
}

@Composable
fun QuickActionsRow(onAction: (QuickAction) -> Unit) {
    val c = HoneyTheme.currentColors()
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The when has no else, so adding a QuickAction entry will not compile until an icon is
        // chosen for it. The row scrolls sideways when the chips overflow.
        QuickAction.entries.forEach { action ->
            val icon = when (action) {
                QuickAction.Image -> Icons.Rounded.Image
                QuickAction.Video -> Icons.Rounded.Videocam
                QuickAction.Optimize -> Icons.Rounded.AutoFixHigh
                QuickAction.LinkParse -> Icons.Rounded.Link
            }
            Row(
                Modifier.clip(CircleShape).background(c.wash)
                    .pressable(onClick = { onAction(action) })
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = c.accent)
                Text(" " + action.label, color = c.textPrimary, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

@Composable
fun ReasoningBlock(text: String, streaming: Boolean) {
    val c = HoneyTheme.currentColors()
    // Starts collapsed. rememberSaveable keeps the open or closed choice across configuration
    // changes, and the list key keeps it with the right message.
    var expanded by rememberSaveable { mutableStateOf(false) }
    Column(Modifier.padding(bottom = 8.dp)) {
        Row(
            Modifier.clip(RoundedCornerShape(10.dp)).background(c.accentSoft)
                .pressable(onClick = { expanded = !expanded })
                .padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Rounded.AutoAwesome, contentDescription = null, modifier = Modifier.size(14.dp), tint = c.accent)
            Text(
                if (streaming) " 思考中…" else " 已深度思考",
                color = c.textSecondary,
                style = MaterialTheme.typography.labelMedium,
            )
            Icon(
                if (expanded) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = c.textSecondary,
            )
        }
        // The full reasoning text is composed only while expanded.
        AnimatedVisibility(expanded) {
            Box(
                Modifier.padding(top = 6.dp).fillMaxWidth()
                    .background(c.wash, RoundedCornerShape(12.dp)).padding(10.dp),
            ) {
                Text(text, color = c.textSecondary, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
fun SendButton(sending: Boolean, enabled: Boolean, icon: ImageVector, onSend: () -> Unit, onStop: () -> Unit) {
    // Turns into a stop button during sending, so one slot serves both actions.
    val c = HoneyTheme.currentColors()
    // While sending, the button stays tappable even when canSend is false, so a stream can always
    // be stopped. Example: sending = true with empty input still lets onStop fire.
    val active = sending || enabled
    Box(
        Modifier.size(36.dp).clip(CircleShape)
            .background(if (active) Honey.gradient else Brush.linearGradient(listOf(c.accentSoft, c.accentSoft)))
            .pressable(enabled = active, pressedScale = 0.88f, onClick = { if (sending) onStop() else onSend() }),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            if (sending) Icons.Rounded.Stop else icon,
            contentDescription = if (sending) "停止" else "发送",
            modifier = Modifier.size(if (sending) 18.dp else 20.dp),
            tint = if (active) Honey.OnPrimary else c.textTertiary,
        )
    }
}

@Composable
fun TypingIndicator() {
    // Three dots fade between 25% and full opacity. Each pass runs 520 ms and then reverses, and
    // the dots start at 0, 160 and 320 ms to give a wave.
    val t = rememberInfiniteTransition("dots")
    Row(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(5.dp)) {
        repeat(3) { i ->
            val on by t.animateFloat(
                0.25f, 1f,
                infiniteRepeatable(tween(520, delayMillis = i * 160), RepeatMode.Reverse),
                label = "dot$i",
            )
            Box(
                Modifier.size(7.dp).alpha(on).clip(CircleShape)
                    .background(HoneyTheme.currentColors().accent),
            )
        }
    }
}

@Composable
fun UserMessage(m: MessageEntity, images: List<String>) {
    val clipboard = LocalClipboardManager.current
    val c = HoneyTheme.currentColors()
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.End,
    ) {
        if (images.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Paths are loaded from local files. A single image shows at 140 dp, while two or
                // more shrink to 76 dp each in one row, which does not wrap.
                images.forEach { path ->
                    AsyncImage(
                        File(path),
                        null,
                        Modifier.size(if (images.size == 1) 140.dp else 76.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(c.wash),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
        // An image-only message has blank content, so no bubble is drawn, only the thumbnails.
        if (m.content.isNotBlank()) {
            // 长按复制正文
            Text(
                m.content,
                modifier = Modifier.widthIn(max = 300.dp)
                    .clip(RoundedCornerShape(20.dp, 20.dp, 6.dp, 20.dp))
                    .background(c.userBubble)
                    .pressable(
                        pressedScale = 0.98f,
                        onLongClick = CopyMessageAction(clipboard, m, 0),
                        onClick = {},
                    )
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                color = c.textPrimary,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
