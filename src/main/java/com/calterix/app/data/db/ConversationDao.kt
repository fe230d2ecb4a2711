package com.calterix.app.data.db

import kotlinx.coroutines.flow.Flow

interface ConversationDao {

    /**
     * One-shot fetch for a single id.
     */
    suspend fun findById(id: String): ConversationEntity?

    /**
     * Newest activity first; pinned conversations float to the top.
     */
    fun observeAll(): Flow<List<ConversationEntity>>

    suspend fun rename(id: String, title: String)

    suspend fun setPinned(id: String, pinned: Boolean)

    /**
     * Sets updatedAt of the conversation to the given time.
     */
    suspend fun touch(at: Long, id: String)

    /**
     * Returns the chat-kind conversation ids.
     */
    suspend fun getChatIds(): List<String>

    suspend fun insert(entity: ConversationEntity)

    suspend fun findLatestByKind(kind: String): ConversationEntity?

    suspend fun deleteAllChats()

    suspend fun delete(id: String)

    /**
     * Touches the conversation with the current time.
     */
    suspend fun touch(id: String) {
        // The time is in milliseconds since the epoch, the same scale the updatedAt ordering
        // in observeAll sorts on.
        touch(System.currentTimeMillis(), id)
    }
}
