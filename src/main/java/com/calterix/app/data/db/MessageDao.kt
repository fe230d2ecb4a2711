package com.calterix.app.data.db

import kotlinx.coroutines.flow.Flow

interface MessageDao {

    fun observeByConversationId(conversationId: String): Flow<List<MessageEntity>>

    suspend fun getByConversationId(conversationId: String): List<MessageEntity>

    suspend fun insert(message: MessageEntity)

    /**
     * id comes first, then content, reasoningContent, status and error. All are Strings, so a
     * swapped argument still compiles and writes the wrong field.
     */
    suspend fun updateContent(id: String, content: String, reasoningContent: String, status: String, error: String?)

    suspend fun deleteByConversationId(conversationId: String)

    suspend fun deleteById(id: String)

    suspend fun deleteByGenerationId(generationId: String)

    suspend fun markInterruptedAsError()

    suspend fun deleteAll()
}
