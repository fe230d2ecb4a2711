package com.calterix.app.data

import com.calterix.app.network.ChatMessageDto
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

/**
 * Runs the streaming reply loop for a conversation; used by ChatRepository.startReply.
 *
 * Each step streams one model reply and, if the reply asks for tools, runs them
 * and feeds their results back to the model:
 *  - at most four model requests per turn
 *  - the tool catalog is only offered on the first three requests, only when the
 *    conversation has no system prompt, and only while the turn checks allow it
 *  - every tool call passes the turn checks before it runs; a rejected call gets
 *    the rejection text as its tool result
 *  - only the first media call of a step is passed to the checks as the allowed one
 */

private const val MAX_TURN_STEPS = 4

internal suspend fun ChatRepository.runStartReply(cid: String, model: String?) {
    val convo = db.conversations.findById(cid)
    val resolvedModel = model ?: models.resolveModel(Capability.Chat) ?: ChatRepository.DEFAULT_CHAT_MODEL

    // True when the conversation has no system prompt; only then are tools offered.
    val agent = convo?.systemPrompt.isNullOrBlank()

    _streaming.update { it + cid }

    try {
        val ctx = buildContext(cid, convo, agent)
        // This is a copy, so appending assistant and tool messages leaves ctx.payload unchanged.
        val messages = ctx.payload.toMutableList()
        val checks =
            ChatAgent.TurnChecks(
                turnHasImages = ctx.turnHasImages,
                knownImages = ctx.images.keys,
                userText = ctx.lastUserText,
                submitted = ctx.turnHasCard,
            )
        val turn = ChatRepository.Turn(checks, ctx.images)

        var step = 0
        while (step < MAX_TURN_STEPS) {
            val stepTools =
                if (agent && step < MAX_TURN_STEPS - 1 && checks.canSubmit) {
                    ChatAgent.toolDefinitions
                } else {
                    null
                }
            // A null reply ends the turn.
            val reply = streamReply(cid, resolvedModel, messages, stepTools) ?: break
            if (reply.toolCalls.isEmpty()) break

            // Append the assistant turn (with tool_calls) so the next request
            // sees the calls its tool results answer.
            messages +=
                ChatMessageDto(
                    role = "assistant",
                    content = reply.content,
                    toolCalls = reply.toolCalls.map { it.toToolCallDto() },
                )

            // Only the first media call of this assistant step is the allowed one.
            val firstMediaIndex = reply.toolCalls.indexOfFirst { isMediaTool(it.name) }
            for ((index, tc) in reply.toolCalls.withIndex()) {
                // A non-null result is the rejection text and the tool is skipped. With no media
                // call, firstMediaIndex is -1 and no call is marked as allowed.
                val blocked = checks.checkToolCall(tc, index == firstMediaIndex)
                val toolText = blocked ?: runTool(cid, tc, turn)
                messages +=
                    ChatMessageDto(
                        role = "tool",
                        content = toolText,
                        toolCallId = tc.id,
                    )
            }
            step++
        }
    } finally {
        val ourJob = coroutineContext[Job]
        // Clear the streaming flag only if the map still holds this coroutine's job; if a newer
        // reply for the same conversation has replaced it, that reply keeps its flag.
        if (jobs.remove(cid, ourJob)) {
            _streaming.update { it - cid }
        }
        // Runs under NonCancellable so touch and the usage refresh still happen when the reply is
        // cancelled.
        withContext(NonCancellable) {
            db.conversations.touch(cid)
            accounts.refreshUsageQuietly()
        }
    }
}

private fun isMediaTool(name: String) = name == "image_generate" || name == "video_generate"
