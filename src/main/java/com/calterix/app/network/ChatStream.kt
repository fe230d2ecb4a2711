/*
 * Streams chat completions as server-sent events and turns them into ChatEvent values. stream
 * builds the JSON request and runs a blocking OkHttp call on an IO coroutine. Each `data:` line
 * becomes a Delta, then an optional ToolCalls event and a final Done follow. chat collects that
 * flow, forwarding text to a callback and returning the tool calls. complete makes one
 * non-streaming request through the same client and reads the first choice's content.
 */
package com.calterix.app.network

import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Request
import kotlin.io.use

/**
 * SSE 流式聊天：用 OkHttp + callbackFlow，
 * 直接解析 `data: ...` 行与 `data: [DONE]`。
 */
class ChatStream(private val client: ApiClient) {

    fun stream(
        model: String,
        messages: List<ChatMessageDto>,
        tools: List<Map<String, Any?>>?,
        temperature: Double? = null,
    ): Flow<ChatEvent> = callbackFlow {
        // temperature and tools are left out of the body when null or empty, so the request only
        // carries them when the caller set them.
        val body = buildMap<String, Any> {
            put("model", model)
            put("messages", messages)
            put("stream", true)
            if (temperature != null) put("temperature", temperature)
            if (!tools.isNullOrEmpty()) put("tools", tools)
        }

        // X-Chat-Tools is added under the same condition that puts tools into the body, so the
        // header and the body field always agree.
        val req = Request.Builder()
            .url(client.resolveUrl("/v1/chat/completions"))
            .header("Accept", "text/event-stream")
            .apply { if (!tools.isNullOrEmpty()) header("X-Chat-Tools", "1") }
            .method("POST", client.toRequestBody(body))
            .build()

        // The long-timeout client is used because the response stays open for the whole
        // generation.
        val call = client.longHttp.newCall(req)

        // execute() blocks, so it runs in a child job on IO while the producer scope stays free to
        // reach awaitClose.
        val job = launch(Dispatchers.IO) {
            try {
                call.execute().use { resp ->
                    if (!resp.isSuccessful) {
                        // The whole error body is read and handed to parseError, and the catch
                        // below closes the channel with what it returns.
                        val raw = resp.body?.string().orEmpty()
                        throw client.parseError(raw, resp.code)
                    }
                    val src = resp.body?.source() ?: throw ApiException(resp.code, null, "空响应")
                    val accumulator = ToolCallAccumulator()
                    var finishReason: String? = null
                    // readUtf8Line returns null at end of stream, which ends the loop the same way
                    // `[DONE]` does; isActive stops it between lines after cancellation.
                    while (isActive) {
                        val line = src.readUtf8Line() ?: break
                        // Lines such as `event:`, comments and blank separators are skipped.
                        if (!line.startsWith("data:")) continue
                        val data = line.removePrefix("data:").trim()
                        if (data == "[DONE]") break
                        if (data.isEmpty()) continue
                        // Payloads that fail to parse or are not JSON objects are dropped without
                        // ending the stream.
                        val obj = runCatching { JsonParser.parseString(data).asJsonObject }.getOrNull() ?: continue
                        // An error object inside the stream aborts it as an ApiException with
                        // status 500.
                        obj.getAsJsonObject("error")?.let { e ->
                            throw ApiException(500, e.getStringField("code"), mapErrorMessage(e.getStringField("code"), 500, e.getStringField("message")))
                        }
                        val choice = obj.getAsJsonArray("choices")?.firstOrNull()?.asJsonObject ?: continue
                        val delta = choice.getAsJsonObject("delta")
                        val content = delta?.getStringField("content").orEmpty()
                        val reasoning = delta?.getStringField("reasoning_content").orEmpty()
                        // A chunk carrying only tool-call fragments sends no Delta but is still
                        // fed to the accumulator below.
                        if (content.isNotEmpty() || reasoning.isNotEmpty()) {
                            send(ChatEvent.Delta(content, reasoning))
                        }
                        delta?.let { accumulator.accumulate(it) }
                        // The last non-null finish_reason seen is the one reported in Done.
                        choice.getStringField("finish_reason")?.let { finishReason = it }
                    }
                    // Tool calls are built once after the stream ends, so ToolCalls, if sent,
                    // always comes just before Done.
                    val toolCalls = accumulator.buildToolCalls().takeIf { it.isNotEmpty() }
                    if (toolCalls != null) send(ChatEvent.ToolCalls(toolCalls))
                    send(ChatEvent.Done(finishReason))
                }
                channel.close()
            } catch (e: Throwable) {
                // When the call was cancelled because the collector went away, the channel closes
                // without an error; otherwise the failure reaches the collector.
                channel.close(if (call.isCanceled()) null else e)
            }
        }
        // Cancelling the call unblocks a pending readUtf8Line, which cancelling the job alone
        // would not interrupt.
        awaitClose {
            call.cancel()
            job.cancel()
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Collects [stream], handing each delta's content and reasoning to [onDelta], and returns the
     * tool calls the model asked for (empty when none).
     */
    suspend fun chat(
        model: String,
        messages: List<ChatMessageDto>,
        tools: List<Map<String, Any?>>?,
        onDelta: suspend (String, String) -> Unit,
    ): List<ToolCall> {
        // If several ToolCalls events arrived, the last one wins; with none the result stays
        // empty.
        var calls: List<ToolCall> = emptyList()
        // collect returns only after the channel closes, and any error from the stream is rethrown
        // here.
        stream(model, messages, tools).collect { event ->
            when (event) {
                is ChatEvent.Delta -> onDelta(event.content, event.reasoning)
                is ChatEvent.ToolCalls -> calls = event.calls
                is ChatEvent.Done -> Unit
            }
        }
        return calls
    }

    /**
     * 非流式补全，返回 choices[0].message.content。
     */
    suspend fun complete(): String {
        val body = mapOf("model" to null, "messages" to null, "stream" to false)
        val json = client.postJson("/v1/chat/completions", body).asJsonObject
        // Any missing level in choices[0].message.content yields an empty string.
        return json.getAsJsonArray("choices")?.firstOrNull()?.asJsonObject?.getAsJsonObject("message")?.getStringField("content").orEmpty()
    }
}
