package com.calterix.app.data.db;

import G3.n_2;

import K3.d_2;

import L2.i_2;

import M3.c_2;

import a4.j_2;

import android.database.Cursor;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateContent;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGeneration;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByConversation;

  private final SharedSQLiteStatement __preparedStmtOfMarkInterrupted;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides on a unique or primary key is deleted and
        // written again, so inserting an existing message overwrites it rather than failing.
        return "INSERT OR REPLACE INTO `messages` (`id`,`conversationId`,`role`,`content`,`reasoning`,`status`,`error`,`model`,`createdAt`,`attachments`,`generationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void e(@NonNull final i_2 statement,
          @NonNull final MessageEntity entity) {
        // Bind positions 1 to 11 follow the column list in createQuery one for one. Reordering a
        // column there means renumbering it here too.
        statement.n(1, entity.getId());
        statement.n(2, entity.getConversationId());
        statement.n(3, entity.getRole());
        statement.n(4, entity.getContent());
        statement.n(5, entity.getReasoning());
        statement.n(6, entity.getStatus());
        // Only error, model and generationId take a separate branch for null. The other string
        // fields are bound without a null check.
        if (entity.getError() == null) {
          statement.u(7);
        } else {
          statement.n(7, entity.getError());
        }
        if (entity.getModel() == null) {
          statement.u(8);
        } else {
          statement.n(8, entity.getModel());
        }
        // value first, then index
        statement.B(entity.getCreatedAt(), 9);
        statement.n(10, entity.getAttachments());
        if (entity.getGenerationId() == null) {
          statement.u(11);
        } else {
          statement.n(11, entity.getGenerationId());
        }
      }
    };
    this.__preparedStmtOfUpdateContent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders are numbered in SQL text order. The WHERE id comes last, so id is bound at
        // position 5 even though it is the method's first parameter.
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
        // Every row still marked 'streaming' becomes 'error' with a fixed error text, across all
        // conversations at once. Rows in any other status are untouched. The literals must match
        // the status strings the rest of the app writes, or nothing is changed.
        final String _query = "UPDATE messages SET status = 'error', error = '已中断' WHERE status = 'streaming'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no WHERE clause, so this empties the whole table, every conversation included.
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
  }

  // Runs a single-row insert inside its own transaction. The transaction is committed only if the
  // insert returns normally.
  @Override
  public Object insert(final MessageEntity message, final c_2 $completion) {
    return CoroutinesRoom.b(__db, new Callable<n_2>() {
      @Override
      @NonNull
      public n_2 call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageEntity.insert(message);
          __db.setTransactionSuccessful();
          return n_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateContent(final String id, final String content, final String reasoning,
      final String status, final String error, final d_2 $completion) {
    return CoroutinesRoom.b(__db, new Callable<n_2>() {
      @Override
      @NonNull
      public n_2 call() {
        final i_2 _stmt = __preparedStmtOfUpdateContent.acquire();
        int _argIndex = 1;
        _stmt.n(_argIndex, content);
        _argIndex = 2;
        _stmt.n(_argIndex, reasoning);
        _argIndex = 3;
        _stmt.n(_argIndex, status);
        _argIndex = 4;
        if (error == null) {
          _stmt.u(_argIndex);
        } else {
          _stmt.n(_argIndex, error);
        }
        _argIndex = 5;
        _stmt.n(_argIndex, id);
        // The outer finally runs on every path, including a throw from the statement or the
        // transaction. Every acquire() above is therefore matched on exit.
        try {
          __db.beginTransaction();
          try {
            _stmt.a();
            __db.setTransactionSuccessful();
            return n_2.a;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateContent.d(_stmt);
        }
      }
    }, $completion);
  }

  // Removes at most one message, matched by id. An unknown id changes nothing and does not fail.
  @Override
  public Object delete(final String id, final c_2 $completion) {
    return CoroutinesRoom.b(__db, new Callable<n_2>() {
      @Override
      @NonNull
      public n_2 call() {
        final i_2 _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.n(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.a();
            __db.setTransactionSuccessful();
            return n_2.a;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.d(_stmt);
        }
      }
    }, $completion);
  }

  // Removes every message that shares this generation id. Rows whose generationId is NULL never
  // match, because NULL = ? is not true in SQL.
  @Override
  public Object deleteByGenerationId(final String generationId,
      final d_2 $completion) {
    return CoroutinesRoom.b(__db, new Callable<n_2>() {
      @Override
      @NonNull
      public n_2 call() {
        final i_2 _stmt = __preparedStmtOfDeleteByGeneration.acquire();
        int _argIndex = 1;
        _stmt.n(_argIndex, generationId);
        try {
          __db.beginTransaction();
          try {
            _stmt.a();
            __db.setTransactionSuccessful();
            return n_2.a;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByGeneration.d(_stmt);
        }
      }
    }, $completion);
  }

  // Removes all messages of one conversation. An unknown id deletes nothing.
  @Override
  public Object deleteByConversationId(final String conversationId,
      final d_2 $completion) {
    return CoroutinesRoom.b(__db, new Callable<n_2>() {
      @Override
      @NonNull
      public n_2 call() {
        final i_2 _stmt = __preparedStmtOfDeleteByConversation.acquire();
        int _argIndex = 1;
        _stmt.n(_argIndex, conversationId);
        try {
          __db.beginTransaction();
          try {
            _stmt.a();
            __db.setTransactionSuccessful();
            return n_2.a;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByConversation.d(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object markInterruptedAsError(final d_2 $completion) {
    return CoroutinesRoom.b(__db, new Callable<n_2>() {
      @Override
      @NonNull
      public n_2 call() {
        final i_2 _stmt = __preparedStmtOfMarkInterrupted.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.a();
            __db.setTransactionSuccessful();
            return n_2.a;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkInterrupted.d(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final d_2 $completion) {
    return CoroutinesRoom.b(__db, new Callable<n_2>() {
      @Override
      @NonNull
      public n_2 call() {
        final i_2 _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.a();
            __db.setTransactionSuccessful();
            return n_2.a;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.d(_stmt);
        }
      }
    }, $completion);
  }

  // One-shot read of a conversation in ascending createdAt order. Rows with equal createdAt come
  // back in no guaranteed order. A conversation with no rows yields an empty list, not null.
  @Override
  public Object getByConversationId(final String conversationId,
      final c_2 $completion) {
    final String _sql = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(1, _sql);
    int _argIndex = 1;
    _statement.bindString(_argIndex, conversationId);
    // This signal lets the query be cancelled along with the calling coroutine.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.a(__db, _cancellationSignal, new Callable<List<MessageEntity>>() {
      @Override
      @NonNull
      public List<MessageEntity> call() {
        final Cursor _cursor = q0.c_2.v(__db, _statement);
        try {
          final int _cursorIndexOfId = j_2.k(_cursor, "id");
          final int _cursorIndexOfConversationId = j_2.k(_cursor, "conversationId");
          final int _cursorIndexOfRole = j_2.k(_cursor, "role");
          final int _cursorIndexOfContent = j_2.k(_cursor, "content");
          final int _cursorIndexOfReasoning = j_2.k(_cursor, "reasoning");
          final int _cursorIndexOfStatus = j_2.k(_cursor, "status");
          final int _cursorIndexOfError = j_2.k(_cursor, "error");
          final int _cursorIndexOfModel = j_2.k(_cursor, "model");
          final int _cursorIndexOfCreatedAt = j_2.k(_cursor, "createdAt");
          final int _cursorIndexOfAttachments = j_2.k(_cursor, "attachments");
          final int _cursorIndexOfGenerationId = j_2.k(_cursor, "generationId");
          // The list is presized to the row count, so it is never grown while the cursor is
          // walked.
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
            // Nullable columns are checked with isNull first. Non-null columns such as createdAt
            // are read directly, and getLong on a NULL cell would give 0.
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
          // Closing the cursor and releasing the statement here means both happen even if building
          // an entity throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a stream of the same ordered list. The stream emits again whenever the messages table
  // changes, not only when this conversation's rows change.
  @Override
  public f4.i_2 observeByConversationId(final String conversationId) {
    final String _sql = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(1, _sql);
    int _argIndex = 1;
    _statement.bindString(_argIndex, conversationId);
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      @NonNull
      public List<MessageEntity> call() {
        // A fresh cursor is opened for each emission and closed in the finally below.
        final Cursor _cursor = q0.c_2.v(__db, _statement);
        try {
          final int _cursorIndexOfId = j_2.k(_cursor, "id");
          final int _cursorIndexOfConversationId = j_2.k(_cursor, "conversationId");
          final int _cursorIndexOfRole = j_2.k(_cursor, "role");
          final int _cursorIndexOfContent = j_2.k(_cursor, "content");
          final int _cursorIndexOfReasoning = j_2.k(_cursor, "reasoning");
          final int _cursorIndexOfStatus = j_2.k(_cursor, "status");
          final int _cursorIndexOfError = j_2.k(_cursor, "error");
          final int _cursorIndexOfModel = j_2.k(_cursor, "model");
          final int _cursorIndexOfCreatedAt = j_2.k(_cursor, "createdAt");
          final int _cursorIndexOfAttachments = j_2.k(_cursor, "attachments");
          final int _cursorIndexOfGenerationId = j_2.k(_cursor, "generationId");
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
          _cursor.close();
        }
      }

      // The bound query is kept for the life of this callable because it re-runs on every table
      // change. It is released only here, unlike the one-shot query, which releases its statement
      // right after a single run.
      @Override
      public final void finalize() {
        _statement.release();
      }
    };
    // Flow that re-runs the query whenever the "messages" table changes
    final e_2 _flowBlock = new e_2(__db, new String[]{"messages"}, _callable, null);
    return new f4.i_2((T3.e_2) _flowBlock);
  }
}
