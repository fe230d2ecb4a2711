package com.calterix.app.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One submitted image/video generation, persisted per account.
 */
@Entity(tableName = "generations", indices = [Index("conversationId")])
data class GenerationEntity(
    /** App-local id, distinct from the server [operationId]. */
    @PrimaryKey val id: String,
    /** "image" | "video". */
    val kind: String,
    val prompt: String,
    val model: String,
    /** Serialized generation parameters (JSON). */
    val paramsJson: String,
    val status: String,
    val progress: Int = 0,
    val idempotencyKey: String,
    val quoteId: String? = null,
    val operationId: String? = null,
    /** JSON list of results. */
    val resultsJson: String = "[]",
    val error: String? = null,
    /** Key of the account that owns this row. */
    val accountKey: String = "free",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    /** The conversation this generation belongs to, or null. */
    val conversationId: String? = null,
)
