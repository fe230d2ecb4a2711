/*
 * Defines the Room row for the conversations table, keyed by a string id. Unset fields default to
 * the free account and the chat kind, with both timestamps read from the clock when the object is
 * built.
 */
package com.calterix.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "conversations")
data class ConversationEntity(
    @PrimaryKey val id: String,
    val title: String,
    val pinned: Boolean = false,
    val model: String? = null,
    val systemPrompt: String? = null,
    /** 所属账号 key。 */
    val accountKey: String = "free",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    /** 会话种类。 */
    val kind: String = KIND_CHAT,
) {
    companion object {
        const val KIND_CHAT = "chat"
    }
}
