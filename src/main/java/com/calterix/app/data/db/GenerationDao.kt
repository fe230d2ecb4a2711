/*
 * Declares access to stored generations: Flow observers for one generation by id or for a
 * conversation's generations, plus suspend one-shot finds, an insert, an update that returns an
 * Int, and deletes by id or by conversation.
 */
package com.calterix.app.data.db

import kotlinx.coroutines.flow.Flow

interface GenerationDao {

    fun observeById(id: String): Flow<GenerationEntity?>

    suspend fun insert(gen: GenerationEntity)

    suspend fun update(gen: GenerationEntity): Int

    fun observeForConversation(conversationId: String): Flow<List<GenerationEntity>>

    suspend fun findById(id: String): GenerationEntity?

    suspend fun findByConversationId(conversationId: String): List<GenerationEntity>

    suspend fun deleteById(id: String)

    suspend fun deleteByConversationId(conversationId: String)

    suspend fun findRecentSucceeded(cutoff: Long): List<GenerationEntity>

    suspend fun findAll(): List<GenerationEntity>
}
