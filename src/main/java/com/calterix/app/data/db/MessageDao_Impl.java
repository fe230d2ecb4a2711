/*
 * Maps MessageEntity objects to and from rows of the SQLite table messages through Room, and
 * implements MessageDao. Each write is a suspend call through CoroutinesRoom.execute that runs in
 * its own explicit transaction. A write uses either the insertion adapter or one of six shared
 * statements, all built in the constructor and reused across calls. Reads either run once or
 * return a Flow that re-queries when the table changes. Both reads filter by conversationId, sort
 * by createdAt ascending and map each row by column name, turning SQL NULL into null for error,
 * model and generationId.
 */
package com.calterix.app.data.db;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import android.database.Cursor;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one RoomDatabase and statement objects tied to it, so the database passed in must contain
 * the messages table with the eleven columns named below; reads check those names at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // Used for every transaction and query, and by the Flow in observeByConversationId to learn when
  // the messages table changes.
  private final RoomDatabase __db;

  // Inserts whole entities with INSERT OR REPLACE, so a row that hits a uniqueness conflict
  // replaces the stored row instead of making the call fail.
  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  // Each shared statement is compiled once and reused while free; every acquire below is paired
  // with a release in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateContent;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGeneration;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByConversation;

  // Takes no arguments and changes every row whose status is 'streaming', whichever conversation
  // it belongs to.
  private final SharedSQLiteStatement __preparedStmtOfMarkInterrupted;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // No SQL runs here; each shared statement is compiled when first acquired, so building this
  // object is cheap.
  public MessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The eleven placeholders follow the column list in order, so bind must fill indices 1 to
        // 11 in exactly this order.
        return "INSERT OR REPLACE INTO `messages` (`id`,`conversationId`,`role`,`content`,`reasoning`,`status`,`error`,`model`,`createdAt`,`attachments`,`generationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MessageEntity entity) {
        // Indices 1 to 6 use bindString, which on Android's SQLite binding throws
        // IllegalArgumentException for null, so these getters must return non-null values.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getConversationId());
        statement.bindString(3, entity.getRole());
        statement.bindString(4, entity.getContent());
        statement.bindString(5, entity.getReasoning());
        statement.bindString(6, entity.getStatus());
        // error, model and generationId are optional: a null value is stored as SQL NULL, and the
        // readers turn it back into null.
        if (entity.getError() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getError());
        }
        if (entity.getModel() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getModel());
        }
        // createdAt is stored as an integer; both read queries sort by it, so it sets the order of
        // messages in a conversation.
        statement.bindLong(9, entity.getCreatedAt());
        statement.bindString(10, entity.getAttachments());
        if (entity.getGenerationId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getGenerationId());
        }
      }
    };
    this.__preparedStmtOfUpdateContent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SET parameters come first and id is last, so bind content, reasoning, status and error
        // at 1 to 4 and id at 5.
        final String _query = "UPDATE messages SET content = ?, reasoning = ?, status = ?, error = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM messages WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGeneration = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM messages WHERE generationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByConversation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM messages WHERE conversationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkInterrupted = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The status and error values are literals in the SQL, so this statement needs no binding
        // before it runs.
        final String _query = "UPDATE messages SET status = 'error', error = '已中断' WHERE status = 'streaming'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final MessageEntity message, final Continuation<? super Unit> $completion) {
    // The true flag marks a write, so Room runs the callable on its transaction executor instead
    // of the calling coroutine's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // endTransaction in finally commits only if setTransactionSuccessful was reached; if
        // insert throws, the transaction is rolled back and the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageEntity.insert(message);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateContent(final String id, final String content, final String reasoning,
      final String status, final String error, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // All five values are bound before the transaction starts; the shared statement keeps
        // these bindings only until it is released.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContent.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, content);
        _argIndex = 2;
        _stmt.bindString(_argIndex, reasoning);
        _argIndex = 3;
        _stmt.bindString(_argIndex, status);
        _argIndex = 4;
        // Only error may be null here; content, reasoning, status and id go through bindString and
        // must not be null.
        if (error == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, error);
        }
        _argIndex = 5;
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // The count of affected rows is discarded: an id that matches no row updates nothing
            // and the call still completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The release sits outside the transaction's finally, so the shared statement goes back
          // to the pool even when the update or commit throws.
          __preparedStmtOfUpdateContent.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final String id, final Continuation<? super Unit> $completion) {
    // Deleting an id that does not exist changes no rows and still returns Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByGenerationId(final String generationId,
      final Continuation<? super Unit> $completion) {
    // Removes every row with this generationId; rows whose generationId is NULL never match,
    // because = ? is never true for NULL.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGeneration.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, generationId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByGeneration.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByConversationId(final String conversationId,
      final Continuation<? super Unit> $completion) {
    // Removes all messages of one conversation in a single statement and one transaction, so a
    // reader never sees only some of them deleted.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConversation.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, conversationId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByConversation.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object markInterruptedAsError(final Continuation<? super Unit> $completion) {
    // Example: with rows in status streaming, streaming and done, the first two become error with
    // the fixed error text, and the done row is left as it was.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkInterrupted.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkInterrupted.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // Same acquire, transaction and release pattern as the other writes, with nothing to bind.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByConversationId(final String conversationId,
      final Continuation<? super List<MessageEntity>> $completion) {
    // The query is acquired from Room's pool and bound once before the callable runs, and it is
    // released in the callable's finally, so each call uses one statement only once.
    final String _sql = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, conversationId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false means no transaction is opened around this read; the CancellationSignal is handed to
    // Room along with the coroutine continuation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessageEntity>>() {
      @Override
      @NonNull
      public List<MessageEntity> call() {
        // The cursor is read in place, with no copy made first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws
          // IllegalArgumentException before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(_cursor, "reasoning");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
          final int _cursorIndexOfGenerationId = CursorUtil.getColumnIndexOrThrow(_cursor, "generationId");
          // The list is sized to the row count; a conversation with no messages gives an empty
          // list, not null.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpReasoning;
            _tmpReasoning = _cursor.getString(_cursorIndexOfReasoning);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpError;
            // Only the three nullable columns are checked with isNull; the others are read
            // directly, matching the non-null binds used when writing.
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpAttachments;
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
            final String _tmpGenerationId;
            if (_cursor.isNull(_cursorIndexOfGenerationId)) {
              _tmpGenerationId = null;
            } else {
              _tmpGenerationId = _cursor.getString(_cursorIndexOfGenerationId);
            }
            // Arguments follow the constructor order id, conversationId, role, content, reasoning,
            // status, error, model, createdAt, attachments, generationId; a column added to the
            // entity must be added here too.
            _item = new MessageEntity(_tmpId,_tmpConversationId,_tmpRole,_tmpContent,_tmpReasoning,_tmpStatus,_tmpError,_tmpModel,_tmpCreatedAt,_tmpAttachments,_tmpGenerationId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released, and both steps run even if
          // mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MessageEntity>> observeByConversationId(final String conversationId) {
    // Unlike getByConversationId, this query is bound once and then reused for every re-run of the
    // callable for as long as the Flow lives.
    final String _sql = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, conversationId);
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      @NonNull
      public List<MessageEntity> call() {
        // Each change notification runs this callable again and makes a fresh cursor over the
        // current rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfReasoning = CursorUtil.getColumnIndexOrThrow(_cursor, "reasoning");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
          final int _cursorIndexOfGenerationId = CursorUtil.getColumnIndexOrThrow(_cursor, "generationId");
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpReasoning;
            _tmpReasoning = _cursor.getString(_cursorIndexOfReasoning);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpError;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmpError = null;
            } else {
              _tmpError = _cursor.getString(_cursorIndexOfError);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpAttachments;
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
            final String _tmpGenerationId;
            if (_cursor.isNull(_cursorIndexOfGenerationId)) {
              _tmpGenerationId = null;
            } else {
              _tmpGenerationId = _cursor.getString(_cursorIndexOfGenerationId);
            }
            _item = new MessageEntity(_tmpId,_tmpConversationId,_tmpRole,_tmpContent,_tmpReasoning,_tmpStatus,_tmpError,_tmpModel,_tmpCreatedAt,_tmpAttachments,_tmpGenerationId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement must stay alive for the next
          // re-query.
          _cursor.close();
        }
      }

      // The statement goes back to the pool only when this callable is finalized, that is after
      // the Flow and its collectors are no longer reachable.
      @Override
      public final void finalize() {
        _statement.release();
      }
    };
    // Flow that re-runs the query whenever the "messages" table changes
    final Flow<List<MessageEntity>> _flowBlock = CoroutinesRoom.createFlow(__db, false, new String[]{"messages"}, _callable);
    // The table array lists messages only, so changes to other tables never re-run this query; a
    // collector gets the current list first and then a new list after each change.
    return _flowBlock;
  }
}
