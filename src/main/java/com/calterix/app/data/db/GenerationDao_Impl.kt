/*
 * Implements GenerationDao on the `generations` table of one RoomDatabase, mapping
 * GenerationEntity objects to and from rows. Writes go through a cached insert adapter, an update
 * adapter and two shared DELETE statements, and each write runs inside its own transaction. Reads
 * bind their arguments into a RoomSQLiteQuery and copy each cursor row, column by column, into a
 * new GenerationEntity. Suspend methods hand their work to CoroutinesRoom.execute so the SQL runs
 * on Room's executors rather than the caller's thread. The two observe methods instead return
 * Flows that rerun their query whenever Room reports a committed change to `generations`. The
 * column lists in the insert and update SQL and the bind indexes that fill them must be kept in
 * the same order.
 */
package com.calterix.app.data.db

import android.database.Cursor
import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

/**
 * Every adapter, shared statement and query in this class runs against the single RoomDatabase
 * passed to the constructor, so writes made here also drive the invalidation that refreshes the
 * Flows returned by the observe methods.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class GenerationDao_Impl(
  __db: RoomDatabase,
) : GenerationDao {
  /**
   * Shared by all members: it opens and ends the write transactions, runs the SELECT queries, and
   * supplies the invalidation tracking that createFlow listens to.
   */
  private val __db: RoomDatabase

  /**
   * Holds one compiled INSERT OR REPLACE for reuse across calls. Only insert uses it, and insert
   * always calls it inside a transaction on __db.
   */
  private val __insertionAdapterOfGenerationEntity: EntityInsertionAdapter<GenerationEntity>

  /**
   * Only update uses it. Its handle call returns how many rows the UPDATE changed, and update
   * passes that count back to its caller.
   */
  private val __updateAdapterOfGenerationEntity: EntityDeletionOrUpdateAdapter<GenerationEntity>

  /**
   * One compiled DELETE-by-id that is reused between calls. A caller must acquire it, bind it, run
   * it and then release it so the next caller can use it.
   */
  private val __preparedStmtOfDelete: SharedSQLiteStatement

  /**
   * Follows the same acquire, bind, run and release cycle as __preparedStmtOfDelete, but its
   * statement matches on conversationId instead of id.
   */
  private val __preparedStmtOfDeleteByConversationId: SharedSQLiteStatement

  /**
   * All four helpers are built on the same __db. Each one supplies its SQL text through
   * createQuery, and the Room base class calls that when it needs the statement compiled.
   */
  init {
    this.__db = __db
    // With OR REPLACE, a new row that collides with an existing row on the primary key or another
    // unique constraint replaces that row instead of raising an error. Inserting an entity whose
    // id is already stored therefore overwrites it.
    this.__insertionAdapterOfGenerationEntity = object : EntityInsertionAdapter<GenerationEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `generations` (`id`,`kind`,`prompt`,`model`,`paramsJson`,`status`,`progress`,`idempotencyKey`,`quoteId`,`operationId`,`resultsJson`,`error`,`accountKey`,`createdAt`,`updatedAt`,`conversationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery position by position.
      // For example, entity.status is bound at 6 because `status` is the sixth column. Reordering
      // one list without the other would write values into the wrong columns.
      protected override fun bind(statement: SupportSQLiteStatement, entity: GenerationEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.kind)
        statement.bindString(3, entity.prompt)
        statement.bindString(4, entity.model)
        statement.bindString(5, entity.paramsJson)
        statement.bindString(6, entity.status)
        // progress is a Kotlin Int, widened to Long because bindLong is the only integer binder.
        // The read methods convert it back with getInt.
        statement.bindLong(7, entity.progress.toLong())
        statement.bindString(8, entity.idempotencyKey)
        // Copying the nullable property into a local lets the else branch treat it as a non-null
        // String. A null value is bound as SQL NULL, never as the text "null".
        val _tmpQuoteId: String? = entity.quoteId
        if (_tmpQuoteId == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpQuoteId)
        }
        val _tmpOperationId: String? = entity.operationId
        if (_tmpOperationId == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpOperationId)
        }
        // resultsJson is bound without a null check, like paramsJson, so the entity must always
        // carry a string here, even an empty one.
        statement.bindString(11, entity.resultsJson)
        val _tmpError: String? = entity.error
        if (_tmpError == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, _tmpError)
        }
        statement.bindString(13, entity.accountKey)
        // The timestamps are stored as integers. findRecentSucceeded and observeForConversation
        // compare and sort on them numerically, so all writers should use the same unit.
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
        val _tmpConversationId: String? = entity.conversationId
        if (_tmpConversationId == null) {
          statement.bindNull(16)
        } else {
          statement.bindString(16, _tmpConversationId)
        }
      }
    }
    // With OR ABORT, a constraint violation aborts just this statement and throws. The exception
    // leaves update before setTransactionSuccessful runs, so endTransaction rolls the transaction
    // back.
    this.__updateAdapterOfGenerationEntity = object : EntityDeletionOrUpdateAdapter<GenerationEntity>(__db) {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `generations` SET `id` = ?,`kind` = ?,`prompt` = ?,`model` = ?,`paramsJson` = ?,`status` = ?,`progress` = ?,`idempotencyKey` = ?,`quoteId` = ?,`operationId` = ?,`resultsJson` = ?,`error` = ?,`accountKey` = ?,`createdAt` = ?,`updatedAt` = ?,`conversationId` = ? WHERE `id` = ?"

      // Indexes 1 through 16 repeat the insert binding exactly. Only index 17, which fills the
      // WHERE clause, is new.
      protected override fun bind(statement: SupportSQLiteStatement, entity: GenerationEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.kind)
        statement.bindString(3, entity.prompt)
        statement.bindString(4, entity.model)
        statement.bindString(5, entity.paramsJson)
        statement.bindString(6, entity.status)
        statement.bindLong(7, entity.progress.toLong())
        statement.bindString(8, entity.idempotencyKey)
        val _tmpQuoteId: String? = entity.quoteId
        if (_tmpQuoteId == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpQuoteId)
        }
        val _tmpOperationId: String? = entity.operationId
        if (_tmpOperationId == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpOperationId)
        }
        statement.bindString(11, entity.resultsJson)
        val _tmpError: String? = entity.error
        if (_tmpError == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, _tmpError)
        }
        statement.bindString(13, entity.accountKey)
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
        val _tmpConversationId: String? = entity.conversationId
        if (_tmpConversationId == null) {
          statement.bindNull(16)
        } else {
          statement.bindString(16, _tmpConversationId)
        }
        // The entity's own id selects the row, and `id = ?` in SET rewrites it with the same
        // value. An entity whose id is not stored matches no row, and update then returns 0
        // without error.
        statement.bindString(17, entity.id)
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      // The `?` is bound per call in deleteById, and no other method uses this statement.
      public override fun createQuery(): String = "DELETE FROM generations WHERE id = ?"
    }
    this.__preparedStmtOfDeleteByConversationId = object : SharedSQLiteStatement(__db) {
      // A row whose conversationId is NULL is never deleted by this statement, because `NULL = ?`
      // is not true in SQL.
      public override fun createQuery(): String = "DELETE FROM generations WHERE conversationId = ?"
    }
  }

  /**
   * The true argument tells CoroutinesRoom that the work is transactional, so Room runs it on its
   * transaction executor. The callable still opens the transaction itself.
   */
  public override suspend fun insert(entity: GenerationEntity): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls back, so a failed insert leaves the table unchanged.
      __db.beginTransaction()
      try {
        __insertionAdapterOfGenerationEntity.insert(entity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Returns the number of rows whose id equals entity.id. A result of 0 means nothing was stored
   * under that id and nothing changed.
   */
  public override suspend fun update(entity: GenerationEntity): Int = CoroutinesRoom.execute(__db,
      true, object : Callable<Int> {
    public override fun call(): Int {
      // The 0 is only there so the variable is definitely assigned. The returned value always
      // comes from handle, and the return inside try still runs the finally that ends the
      // transaction.
      var _result: Int = 0
      __db.beginTransaction()
      try {
        _result = __updateAdapterOfGenerationEntity.handle(entity)
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Binds the argument to the `id` column, so this removes the rows whose id equals it. Nothing is
   * returned, and an unmatched id deletes nothing without error.
   */
  public override suspend fun deleteById(id: String): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      // acquire hands out the shared compiled statement. The outer finally releases it even when
      // the delete or the transaction fails, so later calls can reuse it.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, id)
      try {
        // beginTransaction sits inside the try that guards release, so an exception while opening
        // the transaction still returns the statement.
        __db.beginTransaction()
        try {
          // executeUpdateDelete reports how many rows were removed, but that count is dropped, so
          // a caller cannot tell a match from a miss.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDelete.release(_stmt)
      }
    }
  })

  /**
   * Removes every generation of one conversation. An unknown id deletes nothing.
   */
  public override suspend fun deleteByConversationId(conversationId: String): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      // This mirrors deleteById but with the shared conversation statement. The bound argument is
      // a non-null String, so it can only match rows that have a conversationId.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByConversationId.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          // Every row of the conversation is removed in one statement inside one transaction.
          // Other code therefore never sees the conversation partly deleted.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteByConversationId.release(_stmt)
      }
    }
  })

  /**
   * Binds the id once, before the Flow is created. Each rerun of the callable reuses that bound
   * statement, so the id cannot change over the Flow's life.
   */
  public override fun observeById(id: String): Flow<GenerationEntity?> {
    val _sql: String = "SELECT * FROM generations WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // false means no transaction wrapper. Room watches the listed "generations" table, and any
    // committed write to it, from this DAO or elsewhere, reruns call and emits a fresh result,
    // including writes to other rows.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("generations"), object : Callable<GenerationEntity?> {
      public override fun call(): GenerationEntity? {
        // The null argument means no CancellationSignal is passed to this query, and false means
        // the cursor is not copied into memory first.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Columns are located by name, so their position in the table does not matter.
          // getColumnIndexOrThrow throws if a column is absent rather than letting the method read
          // the wrong data.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
          val _cursorIndexOfPrompt: Int = getColumnIndexOrThrow(_cursor, "prompt")
          val _cursorIndexOfModel: Int = getColumnIndexOrThrow(_cursor, "model")
          val _cursorIndexOfParamsJson: Int = getColumnIndexOrThrow(_cursor, "paramsJson")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_cursor, "idempotencyKey")
          val _cursorIndexOfQuoteId: Int = getColumnIndexOrThrow(_cursor, "quoteId")
          val _cursorIndexOfOperationId: Int = getColumnIndexOrThrow(_cursor, "operationId")
          val _cursorIndexOfResultsJson: Int = getColumnIndexOrThrow(_cursor, "resultsJson")
          val _cursorIndexOfError: Int = getColumnIndexOrThrow(_cursor, "error")
          val _cursorIndexOfAccountKey: Int = getColumnIndexOrThrow(_cursor, "accountKey")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversationId")
          // moveToFirst returns false on an empty result, which makes the emitted value null. Only
          // the first row is read, even if the query returned more than one.
          val _result: GenerationEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            // getString's result goes into a non-null String. A NULL stored in a non-nullable
            // column would make this assignment throw NullPointerException.
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpKind: String
            _tmpKind = _cursor.getString(_cursorIndexOfKind)
            val _tmpPrompt: String
            _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt)
            val _tmpModel: String
            _tmpModel = _cursor.getString(_cursorIndexOfModel)
            val _tmpParamsJson: String
            _tmpParamsJson = _cursor.getString(_cursorIndexOfParamsJson)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpProgress: Int
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
            val _tmpIdempotencyKey: String
            _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey)
            // Checking isNull before getString keeps a SQL NULL as a Kotlin null for the four
            // optional columns: quoteId, operationId, error and conversationId.
            val _tmpQuoteId: String?
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId)
            }
            val _tmpOperationId: String?
            if (_cursor.isNull(_cursorIndexOfOperationId)) {
              _tmpOperationId = null
            } else {
              _tmpOperationId = _cursor.getString(_cursorIndexOfOperationId)
            }
            val _tmpResultsJson: String
            _tmpResultsJson = _cursor.getString(_cursorIndexOfResultsJson)
            val _tmpError: String?
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError)
            }
            val _tmpAccountKey: String
            _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConversationId: String?
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId)
            }
            // The constructor arguments are positional, so they must follow the parameter order of
            // GenerationEntity, which here matches the table's column order.
            _result = GenerationEntity(_tmpId,_tmpKind,_tmpPrompt,_tmpModel,_tmpParamsJson,_tmpStatus,_tmpProgress,_tmpIdempotencyKey,_tmpQuoteId,_tmpOperationId,_tmpResultsJson,_tmpError,_tmpAccountKey,_tmpCreatedAt,_tmpUpdatedAt,_tmpConversationId)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Only the cursor is closed after each run. The statement must stay usable because the
          // Flow calls this same callable again after every change to the table.
          _cursor.close()
        }
      }

      // Releases the shared query back to Room's pool only when this callable object is
      // garbage-collected. That happens once nothing, including the returned Flow, still refers to
      // it.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * A one-shot read of the row with this id. It returns null when no row matches, and it binds the
   * id the same way observeById does.
   */
  public override suspend fun findById(id: String): GenerationEntity? {
    val _sql: String = "SELECT * FROM generations WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // false means the read runs without a transaction wrapper. The callable runs once, and execute
    // suspends until it has returned.
    return CoroutinesRoom.execute(__db, false, CancellationSignal(),
        object : Callable<GenerationEntity?> {
      public override fun call(): GenerationEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
          val _cursorIndexOfPrompt: Int = getColumnIndexOrThrow(_cursor, "prompt")
          val _cursorIndexOfModel: Int = getColumnIndexOrThrow(_cursor, "model")
          val _cursorIndexOfParamsJson: Int = getColumnIndexOrThrow(_cursor, "paramsJson")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_cursor, "idempotencyKey")
          val _cursorIndexOfQuoteId: Int = getColumnIndexOrThrow(_cursor, "quoteId")
          val _cursorIndexOfOperationId: Int = getColumnIndexOrThrow(_cursor, "operationId")
          val _cursorIndexOfResultsJson: Int = getColumnIndexOrThrow(_cursor, "resultsJson")
          val _cursorIndexOfError: Int = getColumnIndexOrThrow(_cursor, "error")
          val _cursorIndexOfAccountKey: Int = getColumnIndexOrThrow(_cursor, "accountKey")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversationId")
          val _result: GenerationEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpKind: String
            _tmpKind = _cursor.getString(_cursorIndexOfKind)
            val _tmpPrompt: String
            _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt)
            val _tmpModel: String
            _tmpModel = _cursor.getString(_cursorIndexOfModel)
            val _tmpParamsJson: String
            _tmpParamsJson = _cursor.getString(_cursorIndexOfParamsJson)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpProgress: Int
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
            val _tmpIdempotencyKey: String
            _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey)
            val _tmpQuoteId: String?
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId)
            }
            val _tmpOperationId: String?
            if (_cursor.isNull(_cursorIndexOfOperationId)) {
              _tmpOperationId = null
            } else {
              _tmpOperationId = _cursor.getString(_cursorIndexOfOperationId)
            }
            val _tmpResultsJson: String
            _tmpResultsJson = _cursor.getString(_cursorIndexOfResultsJson)
            val _tmpError: String?
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError)
            }
            val _tmpAccountKey: String
            _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConversationId: String?
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId)
            }
            // The arguments are in the same positional order as in observeById, since both read
            // the same sixteen columns.
            _result = GenerationEntity(_tmpId,_tmpKind,_tmpPrompt,_tmpModel,_tmpParamsJson,_tmpStatus,_tmpProgress,_tmpIdempotencyKey,_tmpQuoteId,_tmpOperationId,_tmpResultsJson,_tmpError,_tmpAccountKey,_tmpCreatedAt,_tmpUpdatedAt,_tmpConversationId)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // Because this callable runs exactly once, the query is released in finally. After that
          // it belongs to Room's pool and must not be touched again.
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns every row of the conversation as a list, which is empty rather than null when nothing
   * matches. The SQL has no ORDER BY, so SQLite does not guarantee the row order.
   */
  public override suspend fun findByConversationId(conversationId: String): List<GenerationEntity> {
    val _sql: String = "SELECT * FROM generations WHERE conversationId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, conversationId)
    return CoroutinesRoom.execute(__db, false, CancellationSignal(),
        object : Callable<List<GenerationEntity>> {
      public override fun call(): List<GenerationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
          val _cursorIndexOfPrompt: Int = getColumnIndexOrThrow(_cursor, "prompt")
          val _cursorIndexOfModel: Int = getColumnIndexOrThrow(_cursor, "model")
          val _cursorIndexOfParamsJson: Int = getColumnIndexOrThrow(_cursor, "paramsJson")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_cursor, "idempotencyKey")
          val _cursorIndexOfQuoteId: Int = getColumnIndexOrThrow(_cursor, "quoteId")
          val _cursorIndexOfOperationId: Int = getColumnIndexOrThrow(_cursor, "operationId")
          val _cursorIndexOfResultsJson: Int = getColumnIndexOrThrow(_cursor, "resultsJson")
          val _cursorIndexOfError: Int = getColumnIndexOrThrow(_cursor, "error")
          val _cursorIndexOfAccountKey: Int = getColumnIndexOrThrow(_cursor, "accountKey")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversationId")
          // The list is sized to the row count up front. Starting before the first row, moveToNext
          // visits each row once, and zero rows produce an empty list.
          val _result: MutableList<GenerationEntity> = ArrayList<GenerationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: GenerationEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpKind: String
            _tmpKind = _cursor.getString(_cursorIndexOfKind)
            val _tmpPrompt: String
            _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt)
            val _tmpModel: String
            _tmpModel = _cursor.getString(_cursorIndexOfModel)
            val _tmpParamsJson: String
            _tmpParamsJson = _cursor.getString(_cursorIndexOfParamsJson)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpProgress: Int
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
            val _tmpIdempotencyKey: String
            _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey)
            val _tmpQuoteId: String?
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId)
            }
            val _tmpOperationId: String?
            if (_cursor.isNull(_cursorIndexOfOperationId)) {
              _tmpOperationId = null
            } else {
              _tmpOperationId = _cursor.getString(_cursorIndexOfOperationId)
            }
            val _tmpResultsJson: String
            _tmpResultsJson = _cursor.getString(_cursorIndexOfResultsJson)
            val _tmpError: String?
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError)
            }
            val _tmpAccountKey: String
            _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConversationId: String?
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId)
            }
            _item = GenerationEntity(_tmpId,_tmpKind,_tmpPrompt,_tmpModel,_tmpParamsJson,_tmpStatus,_tmpProgress,_tmpIdempotencyKey,_tmpQuoteId,_tmpOperationId,_tmpResultsJson,_tmpError,_tmpAccountKey,_tmpCreatedAt,_tmpUpdatedAt,_tmpConversationId)
            // Each row becomes a separate entity object. Later changes to the table do not alter a
            // list that has already been returned.
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // The query is released right after the single run, as in findById.
          _statement.release()
        }
      }
    })
  }

  // Returns the generations that are still pending or running.
  public override suspend fun findAll(): List<GenerationEntity> {
    // The status values are matched exactly and case-sensitively against the two literals. For
    // example, rows with status 'running' are returned, while 'Running' or 'succeeded' rows are
    // not. No order is specified.
    val _sql: String =
        "SELECT * FROM generations WHERE status IN ('pending','running')"
    // The SQL has no placeholder, so the query is acquired with an argument count of 0 and nothing
    // is bound.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.execute(__db, false, CancellationSignal(),
        object : Callable<List<GenerationEntity>> {
      public override fun call(): List<GenerationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
          val _cursorIndexOfPrompt: Int = getColumnIndexOrThrow(_cursor, "prompt")
          val _cursorIndexOfModel: Int = getColumnIndexOrThrow(_cursor, "model")
          val _cursorIndexOfParamsJson: Int = getColumnIndexOrThrow(_cursor, "paramsJson")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_cursor, "idempotencyKey")
          val _cursorIndexOfQuoteId: Int = getColumnIndexOrThrow(_cursor, "quoteId")
          val _cursorIndexOfOperationId: Int = getColumnIndexOrThrow(_cursor, "operationId")
          val _cursorIndexOfResultsJson: Int = getColumnIndexOrThrow(_cursor, "resultsJson")
          val _cursorIndexOfError: Int = getColumnIndexOrThrow(_cursor, "error")
          val _cursorIndexOfAccountKey: Int = getColumnIndexOrThrow(_cursor, "accountKey")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversationId")
          val _result: MutableList<GenerationEntity> = ArrayList<GenerationEntity>(_cursor.getCount())
          // Each matching row is read once into a new entity, and an empty result returns an empty
          // list.
          while (_cursor.moveToNext()) {
            val _item: GenerationEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpKind: String
            _tmpKind = _cursor.getString(_cursorIndexOfKind)
            val _tmpPrompt: String
            _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt)
            val _tmpModel: String
            _tmpModel = _cursor.getString(_cursorIndexOfModel)
            val _tmpParamsJson: String
            _tmpParamsJson = _cursor.getString(_cursorIndexOfParamsJson)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpProgress: Int
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
            val _tmpIdempotencyKey: String
            _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey)
            val _tmpQuoteId: String?
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId)
            }
            val _tmpOperationId: String?
            if (_cursor.isNull(_cursorIndexOfOperationId)) {
              _tmpOperationId = null
            } else {
              _tmpOperationId = _cursor.getString(_cursorIndexOfOperationId)
            }
            val _tmpResultsJson: String
            _tmpResultsJson = _cursor.getString(_cursorIndexOfResultsJson)
            val _tmpError: String?
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError)
            }
            val _tmpAccountKey: String
            _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConversationId: String?
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId)
            }
            // The arguments are in the same positional mapping as the other readers, so a change
            // to GenerationEntity's constructor must be repeated in every copy of this line.
            _item = GenerationEntity(_tmpId,_tmpKind,_tmpPrompt,_tmpModel,_tmpParamsJson,_tmpStatus,_tmpProgress,_tmpIdempotencyKey,_tmpQuoteId,_tmpOperationId,_tmpResultsJson,_tmpError,_tmpAccountKey,_tmpCreatedAt,_tmpUpdatedAt,_tmpConversationId)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  // Returns succeeded generations updated after the cutoff, newest first.
  public override suspend fun findRecentSucceeded(cutoff: Long): List<GenerationEntity> {
    // The comparison on updatedAt is strict. For example, with cutoff 1000, succeeded rows updated
    // at 1000, 1500 and 1200 come back as 1500 then 1200, and the row at 1000 is excluded.
    val _sql: String =
        "SELECT * FROM generations WHERE status = 'succeeded' AND updatedAt > ? ORDER BY updatedAt DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // The cutoff is bound as an integer and compared with the stored updatedAt values, so it must
    // use the same unit those timestamps were written with.
    _statement.bindLong(_argIndex, cutoff)
    return CoroutinesRoom.execute(__db, false, CancellationSignal(),
        object : Callable<List<GenerationEntity>> {
      public override fun call(): List<GenerationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
          val _cursorIndexOfPrompt: Int = getColumnIndexOrThrow(_cursor, "prompt")
          val _cursorIndexOfModel: Int = getColumnIndexOrThrow(_cursor, "model")
          val _cursorIndexOfParamsJson: Int = getColumnIndexOrThrow(_cursor, "paramsJson")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_cursor, "idempotencyKey")
          val _cursorIndexOfQuoteId: Int = getColumnIndexOrThrow(_cursor, "quoteId")
          val _cursorIndexOfOperationId: Int = getColumnIndexOrThrow(_cursor, "operationId")
          val _cursorIndexOfResultsJson: Int = getColumnIndexOrThrow(_cursor, "resultsJson")
          val _cursorIndexOfError: Int = getColumnIndexOrThrow(_cursor, "error")
          val _cursorIndexOfAccountKey: Int = getColumnIndexOrThrow(_cursor, "accountKey")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversationId")
          // ORDER BY already sorts the rows, so the loop keeps the database order and the list
          // needs no sorting afterwards.
          val _result: MutableList<GenerationEntity> = ArrayList<GenerationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: GenerationEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpKind: String
            _tmpKind = _cursor.getString(_cursorIndexOfKind)
            val _tmpPrompt: String
            _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt)
            val _tmpModel: String
            _tmpModel = _cursor.getString(_cursorIndexOfModel)
            val _tmpParamsJson: String
            _tmpParamsJson = _cursor.getString(_cursorIndexOfParamsJson)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpProgress: Int
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
            val _tmpIdempotencyKey: String
            _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey)
            val _tmpQuoteId: String?
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId)
            }
            val _tmpOperationId: String?
            if (_cursor.isNull(_cursorIndexOfOperationId)) {
              _tmpOperationId = null
            } else {
              _tmpOperationId = _cursor.getString(_cursorIndexOfOperationId)
            }
            val _tmpResultsJson: String
            _tmpResultsJson = _cursor.getString(_cursorIndexOfResultsJson)
            val _tmpError: String?
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError)
            }
            val _tmpAccountKey: String
            _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConversationId: String?
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId)
            }
            _item = GenerationEntity(_tmpId,_tmpKind,_tmpPrompt,_tmpModel,_tmpParamsJson,_tmpStatus,_tmpProgress,_tmpIdempotencyKey,_tmpQuoteId,_tmpOperationId,_tmpResultsJson,_tmpError,_tmpAccountKey,_tmpCreatedAt,_tmpUpdatedAt,_tmpConversationId)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // Released once the list has been built, since nothing reruns this query.
          _statement.release()
        }
      }
    })
  }

  /**
   * Like observeById, this binds the conversation id once and reuses the statement. Each emission
   * is the full list for that conversation, newest createdAt first.
   */
  public override fun observeForConversation(conversationId: String): Flow<List<GenerationEntity>> {
    val _sql: String =
        "SELECT * FROM generations WHERE conversationId = ? ORDER BY createdAt DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, conversationId)
    // The Flow reruns on any committed write to `generations`, even one that touches only other
    // conversations. In that case it emits a list equal to the previous one.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("generations"),
        object : Callable<List<GenerationEntity>> {
      public override fun call(): List<GenerationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
          val _cursorIndexOfPrompt: Int = getColumnIndexOrThrow(_cursor, "prompt")
          val _cursorIndexOfModel: Int = getColumnIndexOrThrow(_cursor, "model")
          val _cursorIndexOfParamsJson: Int = getColumnIndexOrThrow(_cursor, "paramsJson")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfProgress: Int = getColumnIndexOrThrow(_cursor, "progress")
          val _cursorIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_cursor, "idempotencyKey")
          val _cursorIndexOfQuoteId: Int = getColumnIndexOrThrow(_cursor, "quoteId")
          val _cursorIndexOfOperationId: Int = getColumnIndexOrThrow(_cursor, "operationId")
          val _cursorIndexOfResultsJson: Int = getColumnIndexOrThrow(_cursor, "resultsJson")
          val _cursorIndexOfError: Int = getColumnIndexOrThrow(_cursor, "error")
          val _cursorIndexOfAccountKey: Int = getColumnIndexOrThrow(_cursor, "accountKey")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversationId")
          // When the conversation has no rows, the Flow emits an empty list rather than null.
          val _result: MutableList<GenerationEntity> = ArrayList<GenerationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: GenerationEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpKind: String
            _tmpKind = _cursor.getString(_cursorIndexOfKind)
            val _tmpPrompt: String
            _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt)
            val _tmpModel: String
            _tmpModel = _cursor.getString(_cursorIndexOfModel)
            val _tmpParamsJson: String
            _tmpParamsJson = _cursor.getString(_cursorIndexOfParamsJson)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpProgress: Int
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
            val _tmpIdempotencyKey: String
            _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey)
            val _tmpQuoteId: String?
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId)
            }
            val _tmpOperationId: String?
            if (_cursor.isNull(_cursorIndexOfOperationId)) {
              _tmpOperationId = null
            } else {
              _tmpOperationId = _cursor.getString(_cursorIndexOfOperationId)
            }
            val _tmpResultsJson: String
            _tmpResultsJson = _cursor.getString(_cursorIndexOfResultsJson)
            val _tmpError: String?
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError)
            }
            val _tmpAccountKey: String
            _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConversationId: String?
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId)
            }
            // Each emitted list is built from new entity objects on every rerun, so collectors
            // receive a fresh snapshot each time.
            _item = GenerationEntity(_tmpId,_tmpKind,_tmpPrompt,_tmpModel,_tmpParamsJson,_tmpStatus,_tmpProgress,_tmpIdempotencyKey,_tmpQuoteId,_tmpOperationId,_tmpResultsJson,_tmpError,_tmpAccountKey,_tmpCreatedAt,_tmpUpdatedAt,_tmpConversationId)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed here, because the statement has to survive for the next
          // rerun.
          _cursor.close()
        }
      }

      // As in observeById, the bound query goes back to Room's pool only when this callable, and
      // with it the Flow, can no longer be reached.
      protected fun finalize() {
        _statement.release()
      }
    })
  }
}
