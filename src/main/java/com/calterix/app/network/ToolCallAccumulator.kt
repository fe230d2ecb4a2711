/*
 * Merges streamed tool_calls fragments from successive deltas into one Part per index, then turns
 * the named parts into ToolCall objects. State in parts persists across accumulate calls and is
 * never cleared here, so buildToolCalls reflects every delta seen so far.
 */
package com.calterix.app.network

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.util.SortedMap

/**
 * Collects tool_calls fragments keyed by their index and builds the finished calls.
 */
class ToolCallAccumulator {

    /**
     * Sorted by index, so built calls come out in index order however the fragments arrive.
     */
    private val parts: SortedMap<Int, Part> = sortedMapOf()

    class Part(
        var id: String = "",
        var name: String = "",
        val args: StringBuilder = StringBuilder(),
    )

    fun accumulate(delta: JsonObject) {
        val tcArr = delta.getAsJsonArray("tool_calls") ?: return
        tcArr.asSequence().forEachIndexed { position, el ->
            val tc = el as? JsonObject ?: return@forEachIndexed
            // Without a primitive "index" the element's position in the array is used
            val index = (tc.get("index") as? JsonPrimitive)?.asInt ?: position
            val part   = parts.getOrPut(index) { Part() }

            tc.getStringField("id")?.let { part.id = it }
            val fn = tc.get("function") as? JsonObject ?: return@forEachIndexed
            fn.getStringField("name")?.let      { part.name = it }
            // Arguments are appended rather than replaced, so pieces split across deltas join in
            // arrival order, while id and name take the latest fragment's value.
            fn.getStringField("arguments")?.let { part.args.append(it) }
        }
    }

    /**
     * Parts with a blank name are skipped, and a blank id becomes call_<index>: for example, index
     * 2 gives "call_2".
     */
    fun buildToolCalls(): ArrayList<ToolCall> = parts.entries
        .filter { it.value.name.isNotBlank() }
        .mapTo(ArrayList()) { (index, p) ->
            ToolCall(
                id        = p.id.ifBlank { "call_$index" },
                name      = p.name,
                arguments = p.args.toString(),
            )
        }
}
