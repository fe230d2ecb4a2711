/*
 * Stores and reads conversation rows in the `conversations` table through Room. Each write runs
 * through CoroutinesRoom.execute with its transaction flag set, using either the insertion adapter
 * or one of the SharedSQLiteStatement fields built in the constructor: acquire, bind, execute,
 * release. Each one-shot read acquires a pooled RoomSQLiteQuery, binds its arguments, maps cursor
 * rows into ConversationEntity by column name and releases the query when done. observeAll instead
 * returns a Flow that reruns its query whenever Room reports the `conversations` table changed, so
 * the writes here feed that stream. Rows of kind 'chat' are the ones deleteAllChats and getChatIds
 * act on.
 */
package com.calterix.app.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write method runs its statement between __db.beginTransaction() and __db.endTransaction() and
 * calls __db.setTransactionSuccessful() only after the statement returns without throwing. Each read closes its cursor on every path.
 */
public final class ConversationDao_Impl implements ConversationDao {

    /**
     * Database that every statement, query, transaction and Flow in this class is bound to; the
     * constructor hands it to each statement holder too.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole ConversationEntity through the INSERT OR REPLACE built below, so a row that
     * collides on a primary or unique key is replaced rather than making insert fail.
     */
    private final EntityInsertionAdapter __insertionAdapterOfConversationEntity;

    /**
     * Each SharedSQLiteStatement holder wraps one fixed SQL string and lets Room reuse a compiled
     * statement between calls, which is why every write pairs acquire() with release().
     */
    private final SharedSQLiteStatement __preparedStmtOfRename;

    private final SharedSQLiteStatement __preparedStmtOfSetPinned;

    /**
     * Only rewrites updatedAt, the secondary sort key of observeAll and findLatestByKind.
     */
    private final SharedSQLiteStatement __preparedStmtOfTouch;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Carries no arguments: the kind value is written into its SQL as a literal.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllChats;

    public ConversationDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConversationEntity = new EntityInsertionAdapter(__db) {

            @Override
            public String createQuery() {
                // Bind indices 1 to 9 in bind() follow this column order; reordering either side
                // without the other would put values into the wrong columns.
                return "INSERT OR REPLACE INTO `conversations` (`id`,`title`,`pinned`,`model`,`systemPrompt`,`accountKey`,`createdAt`,`updatedAt`,`kind`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object item) {
                // The adapter receives items as Object, so the cast assumes only
                // ConversationEntity is ever passed, as insert() does.
                final ConversationEntity entity = (ConversationEntity) item;
                statement.bindString(1, entity.getId());
                statement.bindString(2, entity.getTitle());
                // pinned is stored as integer 1 or 0; the readers below turn any non-zero value
                // back into true.
                final int _tmp = entity.getPinned() ? 1 : 0;
                statement.bindLong(3, _tmp);
                // model and systemPrompt are the only two columns that may be empty; a null value
                // is written as SQL NULL via bindNull instead of going through bindString.
                if (entity.getModel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getModel());
                }
                if (entity.getSystemPrompt() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSystemPrompt());
                }
                // accountKey, title, id and kind are bound without a null check, unlike model and
                // systemPrompt.
                statement.bindString(6, entity.getAccountKey());
                // Both timestamps are stored as plain longs; the units are whatever the caller
                // supplies.
                statement.bindLong(7, entity.getCreatedAt());
                statement.bindLong(8, entity.getUpdatedAt());
                statement.bindString(9, entity.getKind());
            }
        };
        // Changes the title of the row with the given id only; other columns, including updatedAt,
        // are left alone.
        this.__preparedStmtOfRename = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                final String _query = "UPDATE conversations SET title = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetPinned = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                final String _query = "UPDATE conversations SET pinned = ? WHERE id = ?";
                return _query;
            }
        };
        // Setting updatedAt to a newer value moves that conversation ahead of others in the same
        // pinned group when rows are sorted.
        this.__preparedStmtOfTouch = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                final String _query = "UPDATE conversations SET updatedAt = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                final String _query = "DELETE FROM conversations WHERE id = ?";
                return _query;
            }
        };
        // Removes every row whose kind is 'chat' whatever its pinned state; rows of other kinds
        // stay.
        this.__preparedStmtOfDeleteAllChats = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                final String _query = "DELETE FROM conversations WHERE kind = 'chat'";
                return _query;
            }
        };
    }

    /**
     * Deletes at most the rows matching id; when none match, executeUpdateDelete affects zero rows
     * and the call still completes normally with Unit.
     */
    @Override
    public Object delete(final String id, final Continuation<? super Unit> $completion) {
        // The true argument asks Room to run the callable as a write transaction on its own
        // executor; the Object return lets the suspending caller resume through $completion.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
                int _argIndex = 1;
                // The single placeholder in the DELETE is the id, so it is bound at index 1.
                _stmt.bindString(_argIndex, id);
                try {
                    // The inner finally runs endTransaction() before the outer finally hands _stmt
                    // to release(), whether executeUpdateDelete() succeeds or throws.
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        // setTransactionSuccessful() is reached only when executeUpdateDelete()
                        // returns without throwing.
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

    /**
     * Resolves to the matching ConversationEntity, or to null when no row has that id.
     */
    @Override
    public Object findById(final String id, final Continuation<? super ConversationEntity> $completion) {
        final String _sql = "SELECT * FROM conversations WHERE id = ?";
        // The pooled query is sized for one argument, matching the single placeholder in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        // Handed to CoroutinesRoom.execute together with the callable so the query is tied to the
        // calling coroutine.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // false here means the read runs without opening a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationEntity>() {

            @Override
            public ConversationEntity call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // getColumnIndexOrThrow fails fast if any expected column is absent from the
                    // result, before any row is read; looking indices up by name keeps SELECT *
                    // working whatever order the table lists its columns.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                    final int _cursorIndexOfSystemPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "systemPrompt");
                    final int _cursorIndexOfAccountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "accountKey");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
                    final ConversationEntity _result;
                    // Only the first row is mapped; if the query matched several, the rest are
                    // ignored, and an empty result leaves _result null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final boolean _tmpPinned;
                        // For example a stored 1 gives true and a stored 0 gives false.
                        final int _tmp = _cursor.getInt(_cursorIndexOfPinned);
                        _tmpPinned = _tmp != 0;
                        final String _tmpModel;
                        // isNull is checked first so that SQL NULL comes back as Java null rather
                        // than whatever getString would return for it.
                        if (_cursor.isNull(_cursorIndexOfModel)) {
                            _tmpModel = null;
                        } else {
                            _tmpModel = _cursor.getString(_cursorIndexOfModel);
                        }
                        final String _tmpSystemPrompt;
                        if (_cursor.isNull(_cursorIndexOfSystemPrompt)) {
                            _tmpSystemPrompt = null;
                        } else {
                            _tmpSystemPrompt = _cursor.getString(_cursorIndexOfSystemPrompt);
                        }
                        final String _tmpAccountKey;
                        _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        final long _tmpUpdatedAt;
                        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        final String _tmpKind;
                        _tmpKind = _cursor.getString(_cursorIndexOfKind);
                        _result = new ConversationEntity(_tmpId, _tmpTitle, _tmpPinned, _tmpModel, _tmpSystemPrompt, _tmpAccountKey, _tmpCreatedAt, _tmpUpdatedAt, _tmpKind);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query goes back to the pool, and both happen
                    // whether mapping succeeds or throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Emits the full table as a list, pinned rows first and, within each group, the largest
     * updatedAt first. Example: A pinned at 5, B unpinned at 9, C pinned at 7 gives C, A, B.
     */
    @Override
    public Flow<List<ConversationEntity>> observeAll() {
        final String _sql = "SELECT * FROM conversations ORDER BY pinned DESC, updatedAt DESC";
        // No placeholders, so the pooled query is acquired for zero arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room watches the listed table and reruns call() after each committed change to it, so
        // every write in this class leads to a fresh list being emitted.
        final Flow<List<ConversationEntity>> _flowBlock = CoroutinesRoom.createFlow(__db, false, new String[] {"conversations"}, new Callable<List<ConversationEntity>>() {

            @Override
            public List<ConversationEntity> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                    final int _cursorIndexOfSystemPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "systemPrompt");
                    final int _cursorIndexOfAccountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "accountKey");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
                    // getCount() only sizes the list; rows are still read one by one below.
                    final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row; an
                    // empty table yields an empty list, never null.
                    while (_cursor.moveToNext()) {
                        final ConversationEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final boolean _tmpPinned;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPinned);
                        _tmpPinned = _tmp != 0;
                        final String _tmpModel;
                        if (_cursor.isNull(_cursorIndexOfModel)) {
                            _tmpModel = null;
                        } else {
                            _tmpModel = _cursor.getString(_cursorIndexOfModel);
                        }
                        final String _tmpSystemPrompt;
                        if (_cursor.isNull(_cursorIndexOfSystemPrompt)) {
                            _tmpSystemPrompt = null;
                        } else {
                            _tmpSystemPrompt = _cursor.getString(_cursorIndexOfSystemPrompt);
                        }
                        final String _tmpAccountKey;
                        _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        final long _tmpUpdatedAt;
                        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        final String _tmpKind;
                        _tmpKind = _cursor.getString(_cursorIndexOfKind);
                        _item = new ConversationEntity(_tmpId, _tmpTitle, _tmpPinned, _tmpModel, _tmpSystemPrompt, _tmpAccountKey, _tmpCreatedAt, _tmpUpdatedAt, _tmpKind);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Unlike the one-shot reads, the query is not released here because each
                    // emission of the Flow runs the same _statement again.
                    _cursor.close();
                }
            }

            // The pooled query goes back to Room only when this callable is garbage collected,
            // since the Flow may rerun it at any time until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
        return _flowBlock;
    }

    /**
     * Uses the literal-kind statement, so nothing is bound before it executes; an empty match
     * still returns Unit.
     */
    @Override
    public Object deleteAllChats(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChats.acquire();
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
                    __preparedStmtOfDeleteAllChats.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * The boolean is bound as 1 or 0, the same encoding the insertion adapter writes, so rows read
     * back with a consistent pinned value.
     */
    @Override
    public Object setPinned(final String id, final boolean pinned, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfSetPinned.acquire();
                int _argIndex = 1;
                final int _tmp = pinned ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                // Placeholder order in the UPDATE is pinned then id, hence indices 1 and 2.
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
                    __preparedStmtOfSetPinned.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Saves the whole entity in one statement; because of OR REPLACE, calling it with an existing
     * id overwrites that row instead of failing.
     */
    @Override
    public Object insert(final ConversationEntity entity, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                // Same transaction bracketing as the updates, but the row goes through the insertion
                // adapter rather than a prepared SharedSQLiteStatement.
                __db.beginTransaction();
                try {
                    // The adapter compiles its INSERT, binds the entity through bind() above and
                    // executes it inside the open transaction.
                    __insertionAdapterOfConversationEntity.insert(entity);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Returns the ids of all rows whose kind is 'chat', in whatever order SQLite yields them since
     * no ORDER BY is given; an empty table gives an empty list.
     */
    @Override
    public Object getChatIds(final Continuation<? super List<String>> $completion) {
        final String _sql = "SELECT id FROM conversations WHERE kind = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The kind is bound as an argument here, while deleteAllChats writes the same value into
        // its SQL; both select the same rows.
        _statement.bindString(_argIndex, "chat");
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {

            @Override
            public List<String> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        // Index 0 is safe because the query selects only the id column.
                        _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the query both run even if reading a row
                    // throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Changes only the title; updatedAt is not touched, so renaming alone does not reorder the
     * list from observeAll.
     */
    @Override
    public Object rename(final String id, final String title, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfRename.acquire();
                int _argIndex = 1;
                // title fills the first placeholder and id the second, following their order in
                // the UPDATE.
                _stmt.bindString(_argIndex, title);
                _argIndex = 2;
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
                    __preparedStmtOfRename.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Note the parameter order: the new timestamp comes first and the id second, matching the
     * placeholders in the UPDATE.
     */
    @Override
    public Object touch(final long at, final String id, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfTouch.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, at);
                _argIndex = 2;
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
                    __preparedStmtOfTouch.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Picks one row of the given kind using the same ordering as observeAll, so a pinned row wins
     * even over a newer unpinned one. Example: pinned at 3 and unpinned at 8 returns the pinned
     * row; resolves to null when no row has that kind.
     */
    @Override
    public Object findLatestByKind(final String kind, final Continuation<? super ConversationEntity> $completion) {
        // LIMIT 1 lets SQLite stop after the top row, so the moveToFirst below sees at most one.
        final String _sql = "SELECT * FROM conversations WHERE kind = ? ORDER BY pinned DESC, updatedAt DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, kind);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationEntity>() {

            @Override
            public ConversationEntity call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                    final int _cursorIndexOfSystemPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "systemPrompt");
                    final int _cursorIndexOfAccountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "accountKey");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
                    final ConversationEntity _result;
                    // With LIMIT 1 there is either exactly one row to map or none, in which case
                    // the result stays null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final boolean _tmpPinned;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPinned);
                        _tmpPinned = _tmp != 0;
                        final String _tmpModel;
                        if (_cursor.isNull(_cursorIndexOfModel)) {
                            _tmpModel = null;
                        } else {
                            _tmpModel = _cursor.getString(_cursorIndexOfModel);
                        }
                        final String _tmpSystemPrompt;
                        if (_cursor.isNull(_cursorIndexOfSystemPrompt)) {
                            _tmpSystemPrompt = null;
                        } else {
                            _tmpSystemPrompt = _cursor.getString(_cursorIndexOfSystemPrompt);
                        }
                        final String _tmpAccountKey;
                        _tmpAccountKey = _cursor.getString(_cursorIndexOfAccountKey);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        final long _tmpUpdatedAt;
                        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        final String _tmpKind;
                        _tmpKind = _cursor.getString(_cursorIndexOfKind);
                        _result = new ConversationEntity(_tmpId, _tmpTitle, _tmpPinned, _tmpModel, _tmpSystemPrompt, _tmpAccountKey, _tmpCreatedAt, _tmpUpdatedAt, _tmpKind);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Cleanup matches findById: close the cursor, then return the query to the
                    // pool.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
