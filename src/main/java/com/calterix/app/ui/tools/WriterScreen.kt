/*
 * Renders a writing-tool page in Compose where the user reviews or edits the tool's AI role,
 * enters source text, then opens a chat conversation for that tool. The tool comes from toolId,
 * and the role starts from ToolsRepository. The role is written back to the repository on reset,
 * on leaving edit mode and before starting, while the input text lives only in local state. The
 * start chip sends a title built from the tool name and the input, the resolved role and the
 * trimmed input to ChatViewModel.startToolConversation, then posts a toast and calls onStarted.
 */
package com.calterix.app.ui.tools

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.unit.dp
import com.calterix.app.HoneyApp
import com.calterix.app.data.ToolsRepository
import com.calterix.app.data.WritingTools
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.components.iconTextButton
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.components.chip
import com.calterix.app.ui.theme.HoneyTheme

/** 写作辅助子页：粘贴原文，一键开个专属工具会话。 */
@Composable
fun WriterScreen(
    toolId: String?,
    chatVm: ChatViewModel,
    onBack: () -> Unit,
    onStarted: () -> Unit,
) {
    // A null or unrecognised toolId falls back to the first entry of WritingTools.all. Keying
    // remember on toolId recomputes the tool only when the id changes.
    val tool = remember(toolId) { WritingTools.findById(toolId) ?: WritingTools.all.first() }
    val repo: ToolsRepository = HoneyApp.container.tools
    val c = HoneyTheme.colors
    val clipboard = LocalClipboardManager.current
    // The stored role is read once when this state is first created. Later edits live here until
    // one of the setRole calls persists them.
    var role by remember { mutableStateOf(repo.getRole(tool)) }
    var editingRole by remember { mutableStateOf(false) }
    // The state holder is kept as an object, not just delegated, so the paste action can receive
    // and update it. input reads and writes the same state.
    val inputState = remember { mutableStateOf("") }
    var input by inputState

    // The inner scroll column takes weight 1f, so the start chip below it stays pinned at the
    // bottom while the content scrolls.
    Column(Modifier.fillMaxSize().background(c.background).statusBarsPadding()) {
        TitleBar(tool.name, onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            Text(tool.desc, modifier = Modifier.padding(bottom = 14.dp), color = c.textSecondary,
                style = MaterialTheme.typography.bodyMedium)

            // AI 角色（可编辑，可恢复默认）
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                .background(c.surface).padding(14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Psychology, null, Modifier.size(18.dp), tint = c.accent)
                    Text("AI 角色", modifier = Modifier.padding(start = 6.dp).weight(1f), color = c.textPrimary,
                        style = MaterialTheme.typography.titleSmall)
                    // The reset icon appears only when the local role differs from the tool's
                    // default. Clicking it restores the default locally and persists it in one
                    // step.
                    if (role != tool.defaultRole) {
                        Icon(Icons.Rounded.RestartAlt, "恢复默认",
                            Modifier.size(32.dp).clip(CircleShape)
                                .pressable(onClick = {
                                    role = tool.defaultRole
                                    repo.setRole(tool, role)
                                })
                                .padding(6.dp),
                            tint = c.textSecondary)
                    }
                    // Toggling off writes the current text to the repository, then replaces the
                    // local text with what tool.resolveRole returns for it. The shown role
                    // therefore matches what a conversation would use.
                    Icon(Icons.Rounded.Edit, "编辑角色",
                        Modifier.size(32.dp).clip(CircleShape)
                            .pressable(onClick = {
                                // leaving edit mode saves the edited role
                                if (editingRole) { repo.setRole(tool, role); role = tool.resolveRole(role) }
                                editingRole = !editingRole
                            })
                            .padding(6.dp),
                        tint = if (editingRole) c.accent else c.textSecondary)
                }
                // While editing, keystrokes change only the local role. Nothing reaches the
                // repository until edit mode is left or the conversation starts.
                if (editingRole) {
                    BasicTextField(value = role, onValueChange = { role = it },
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(10.dp))
                            .background(c.fill).padding(10.dp),
                        textStyle = MaterialTheme.typography.bodyMedium.copy(color = c.textPrimary),
                        cursorBrush = SolidColor(c.accent))
                } else {
                    // Outside edit mode the role is shown read-only and cut to four lines.
                    Text(role, modifier = Modifier.padding(top = 8.dp), color = c.textSecondary, maxLines = 4,
                        style = MaterialTheme.typography.bodySmall)
                }
            }

            Box(Modifier.fillMaxWidth().padding(top = 14.dp).heightIn(min = 220.dp)
                .clip(RoundedCornerShape(16.dp)).background(c.surface).padding(14.dp)) {
                BasicTextField(value = input, onValueChange = { input = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 190.dp),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = c.textPrimary),
                    cursorBrush = SolidColor(c.accent),
                    decorationBox = { inner ->
                        Box {
                            // The hint shows only for a truly empty string. Whitespace alone hides
                            // it, though the start chip stays disabled for blank input.
                            if (input.isEmpty()) {
                                Text(tool.inputHint, color = c.textTertiary,
                                    style = MaterialTheme.typography.bodyLarge)
                            }
                            inner()
                        }
                    })
            }
            Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                // Pasting adds the text on a new line after the input, or fills a blank input. A
                // clipboard with no text leaves the input unchanged.
                iconTextButton("粘贴", icon = Icons.Rounded.ContentPaste, onClick = {
                    ToolTileAction(clipboard, 2, inputState).invoke()
                })
                // length counts UTF-16 characters, including spaces and newlines, so the figure
                // can exceed the visible word count.
                Text("  ${input.length} 字", color = c.textTertiary, style = MaterialTheme.typography.labelSmall)
            }
        }
        // Visibility is the constant true, so the chip is always shown and no enter or exit
        // animation runs.
        AnimatedVisibility(true) {
            // Enabled only for non-blank input. For example, "  Hello world, this is long\nmore"
            // trims and takes its first line, "Hello world, this is long", and take(16) gives the
            // title "<tool name> · Hello world, thi".
            chip("开始" + tool.name, Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
                enabled = input.isNotBlank()) {
                // An open role edit is saved and closed first, so the persisted role and the role
                // sent to the conversation match.
                if (editingRole) {
                    repo.setRole(tool, role)
                    editingRole = false
                }
                // Title: tool name · first 16 chars of the text's first line; the role, or the
                // default when blank, is the system prompt.
                chatVm.startToolConversation(tool.name + " · " + input.trim().lines().first().take(16), tool.resolveRole(role), input.trim())
                // The toast and onStarted run only after startToolConversation has been called.
                Toaster.postMessage("正在" + tool.name + "…")
                onStarted()
            }
        }
    }
}
