package com.calterix.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One chat message of a conversation.
 */
@Entity(tableName = "messages")
data class MessageEntity(
    @PrimaryKey val id: String,
    val conversationId: String,
    /** "user" | "assistant". */
    val role: String,
    val content: String,
    val reasoning: String = "",
    /** "streaming" | "done" | "error". */
    val status: String = "done",
    val error: String? = null,
    val model: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    /** JSON list of local image paths. */
    val attachments: String = "[]",
    /** The generation this card message shows, or null. */
    val generationId: String? = null,
)
