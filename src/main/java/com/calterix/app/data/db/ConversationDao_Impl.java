package com.calterix.app.data.db;

import G3.n_2;

import K3.d_2;

import L2.i_2;

import M3.c_2;

import a4.j_2;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.A_2;
import androidx.room.e_2;
import androidx.room.h_2;
import androidx.room.l_2;
import androidx.room.v_2;
import androidx.room.y_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write method runs its statement between __db.c() and __db.p() and calls __db.t() only after
 * the statement returns without throwing. Each read closes its cursor on every path.
 */
public final class ConversationDao_Impl implements ConversationDao {

    private final v_2 __db;

    private final l_2 __insertionAdapterOfConversationEntity;

    private final A_2 __preparedStmtOfRename;

    private final A_2 __preparedStmtOfSetPinned;

    private final A_2 __preparedStmtOfTouch;

    private final A_2 __preparedStmtOfDelete;

    private final A_2 __preparedStmtOfDeleteAllChats;

    /**
     * Each statement object below holds one fixed SQL string. Its placeholders are bound by
     * position in the matching method, so SQL order and bind order must change together.
     */
    public ConversationDao_Impl(final v_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfConversationEntity = new l_2(__db) {

            @Override
            public String c() {
                // INSERT OR REPLACE removes any row that conflicts on a uniqueness constraint
                // before inserting, so a conflicting insert overwrites rather than fails. Every
                // column, createdAt included, then takes the new entity's value. The placeholder
                // order fixes bind indices 1 to 9 below.
                return "INSERT OR REPLACE INTO `conversations` (`id`,`title`,`pinned`,`model`,`systemPrompt`,`accountKey`,`createdAt`,`updatedAt`,`kind`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(final i_2 statement, final Object item) {
                final ConversationEntity entity = (ConversationEntity) item;
                statement.n(1, entity.getId());
                statement.n(2, entity.getTitle());
                // pinned is stored as 1 or 0. Reads treat any nonzero value as pinned.
                final int _tmp = entity.getPinned() ? 1 : 0;
                // B takes the value first and the 1-based index second, the reverse of n(index,
                // value).
                statement.B(_tmp, 3);
                // model and systemPrompt are the only columns with a null branch. Reads map a NULL
                // column back to null.
                if (entity.getModel() == null) {
                    statement.u(4);
                } else {
                    statement.n(4, entity.getModel());
                }
                if (entity.getSystemPrompt() == null) {
                    statement.u(5);
                } else {
                    statement.n(5, entity.getSystemPrompt());
                }
                statement.n(6, entity.getAccountKey());
                statement.B(entity.getCreatedAt(), 7);
                statement.B(entity.getUpdatedAt(), 8);
                statement.n(9, entity.getKind());
            }
        };
        this.__preparedStmtOfRename = new A_2(__db) {

            @Override
            public String c() {
                final String _query = "UPDATE conversations SET title = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetPinned = new A_2(__db) {

            @Override
            public String c() {
                final String _query = "UPDATE conversations SET pinned = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfTouch = new A_2(__db) {

            @Override
            public String c() {
                final String _query = "UPDATE conversations SET updatedAt = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDelete = new A_2(__db) {

            @Override
            public String c() {
                final String _query = "DELETE FROM conversations WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllChats = new A_2(__db) {

            @Override
            public String c() {
                // The literal 'chat' must match the value getChatIds binds, or the two would
                // address different rows.
                final String _query = "DELETE FROM conversations WHERE kind = 'chat'";
                return _query;
            }
        };
    }

    @Override
    public Object delete(final String id, final c_2 $completion) {
        return h_2.b(__db, new Callable<n_2>() {

            @Override
            public n_2 call() {
                // Deleting an unknown id matches no rows and returns normally.
                final i_2 _stmt = __preparedStmtOfDelete.a();
                int _argIndex = 1;
                _stmt.n(_argIndex, id);
                try {
                    // The inner finally runs p() before the outer finally hands _stmt to d(),
                    // whether a() succeeds or throws.
                    __db.c();
                    try {
                        _stmt.a();
                        // t() is reached only when a() returns without throwing.
                        __db.t();
                        return n_2.a;
                    } finally {
                        __db.p();
                    }
                } finally {
                    __preparedStmtOfDelete.d(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object findById(final String id, final c_2 $completion) {
        final String _sql = "SELECT * FROM conversations WHERE id = ?";
        final y_2 _statement = y_2.a(1, _sql);
        int _argIndex = 1;
        _statement.n(_argIndex, id);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return h_2.a(__db, _cancellationSignal, new Callable<ConversationEntity>() {

            @Override
            public ConversationEntity call() {
                final Cursor _cursor = q0.c_2.v(__db, _statement);
                try {
                    final int _cursorIndexOfId = j_2.k(_cursor, "id");
                    final int _cursorIndexOfTitle = j_2.k(_cursor, "title");
                    final int _cursorIndexOfPinned = j_2.k(_cursor, "pinned");
                    final int _cursorIndexOfModel = j_2.k(_cursor, "model");
                    final int _cursorIndexOfSystemPrompt = j_2.k(_cursor, "systemPrompt");
                    final int _cursorIndexOfAccountKey = j_2.k(_cursor, "accountKey");
                    final int _cursorIndexOfCreatedAt = j_2.k(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = j_2.k(_cursor, "updatedAt");
                    final int _cursorIndexOfKind = j_2.k(_cursor, "kind");
                    final ConversationEntity _result;
                    // The result is null when no row has this id. At most the first row is read.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final boolean _tmpPinned;
                        final int _tmp = _cursor.getInt(_cursorIndexOfPinned);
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
                    // The cursor is closed on every path, including when a column read throws.
                    _cursor.close();
                    _statement.e();
                }
            }
        }, $completion);
    }

    @Override
    public f4.i_2 observeAll() {
        // Pinned rows come first, and within each group the newest updatedAt comes first. Example:
        // pinned A (updatedAt 5), pinned B (9) and unpinned C (20) list as B, A, C.
        final String _sql = "SELECT * FROM conversations ORDER BY pinned DESC, updatedAt DESC";
        final y_2 _statement = y_2.a(0, _sql);
        final e_2 _flowBlock = new e_2(__db, new String[] {"conversations"}, new Callable<List<ConversationEntity>>() {

            @Override
            public List<ConversationEntity> call() {
                final Cursor _cursor = q0.c_2.v(__db, _statement);
                try {
                    final int _cursorIndexOfId = j_2.k(_cursor, "id");
                    final int _cursorIndexOfTitle = j_2.k(_cursor, "title");
                    final int _cursorIndexOfPinned = j_2.k(_cursor, "pinned");
                    final int _cursorIndexOfModel = j_2.k(_cursor, "model");
                    final int _cursorIndexOfSystemPrompt = j_2.k(_cursor, "systemPrompt");
                    final int _cursorIndexOfAccountKey = j_2.k(_cursor, "accountKey");
                    final int _cursorIndexOfCreatedAt = j_2.k(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = j_2.k(_cursor, "updatedAt");
                    final int _cursorIndexOfKind = j_2.k(_cursor, "kind");
                    // An empty table yields an empty list, never null.
                    final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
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
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // _statement is released here rather than in call(), so call() can run again with
                // the same statement.
                _statement.e();
            }
        }, null);
        return new f4.i_2((T3.e_2) _flowBlock);
    }

    @Override
    public Object deleteAllChats(final d_2 $completion) {
        return h_2.b(__db, new Callable<n_2>() {

            @Override
            public n_2 call() {
                // Only rows whose kind is exactly 'chat' are removed. Other kinds remain.
                final i_2 _stmt = __preparedStmtOfDeleteAllChats.a();
                try {
                    __db.c();
                    try {
                        _stmt.a();
                        __db.t();
                        return n_2.a;
                    } finally {
                        __db.p();
                    }
                } finally {
                    __preparedStmtOfDeleteAllChats.d(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object setPinned(final String id, final boolean pinned, final d_2 $completion) {
        return h_2.b(__db, new Callable<n_2>() {

            @Override
            public n_2 call() {
                final i_2 _stmt = __preparedStmtOfSetPinned.a();
                int _argIndex = 1;
                // Stored as 1 or 0, matching the insert binding.
                final int _tmp = pinned ? 1 : 0;
                // Index 1 is the SET value and index 2 the WHERE id, matching the SQL order.
                _stmt.B(_tmp, _argIndex);
                _argIndex = 2;
                _stmt.n(_argIndex, id);
                try {
                    __db.c();
                    try {
                        _stmt.a();
                        __db.t();
                        return n_2.a;
                    } finally {
                        __db.p();
                    }
                } finally {
                    __preparedStmtOfSetPinned.d(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object insert(final ConversationEntity entity, final c_2 $completion) {
        return h_2.b(__db, new Callable<n_2>() {

            @Override
            public n_2 call() {
                // Same c/t/p bracketing as the updates, but the row goes through the insertion
                // adapter rather than a prepared A_2.
                __db.c();
                try {
                    __insertionAdapterOfConversationEntity.f(entity);
                    __db.t();
                    return n_2.a;
                } finally {
                    __db.p();
                }
            }
        }, $completion);
    }

    @Override
    public Object getChatIds(final d_2 $completion) {
        final String _sql = "SELECT id FROM conversations WHERE kind = ?";
        final y_2 _statement = y_2.a(1, _sql);
        int _argIndex = 1;
        // Bound as a parameter here, while deleteAllChats inlines the same literal in its SQL.
        _statement.n(_argIndex, "chat");
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return h_2.a(__db, _cancellationSignal, new Callable<List<String>>() {

            @Override
            public List<String> call() {
                final Cursor _cursor = q0.c_2.v(__db, _statement);
                try {
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        // Column 0 is id, the only column selected.
                        _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.e();
                }
            }
        }, (c_2) $completion);
    }

    @Override
    public Object rename(final String id, final String title, final d_2 $completion) {
        return h_2.b(__db, new Callable<n_2>() {

            @Override
            public n_2 call() {
                final i_2 _stmt = __preparedStmtOfRename.a();
                int _argIndex = 1;
                // title goes to index 1 and id to index 2. Swapped, the id would be written as a
                // title and the WHERE would match no row.
                _stmt.n(_argIndex, title);
                _argIndex = 2;
                _stmt.n(_argIndex, id);
                try {
                    __db.c();
                    try {
                        _stmt.a();
                        __db.t();
                        return n_2.a;
                    } finally {
                        __db.p();
                    }
                } finally {
                    __preparedStmtOfRename.d(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object touch(final long at, final c_2 $completion, final String id) {
        return h_2.b(__db, new Callable<n_2>() {

            @Override
            public n_2 call() {
                final i_2 _stmt = __preparedStmtOfTouch.a();
                int _argIndex = 1;
                // at fills updatedAt and id fills the WHERE clause. An unknown id updates nothing
                // and raises no error.
                _stmt.B(at, _argIndex);
                _argIndex = 2;
                _stmt.n(_argIndex, id);
                try {
                    __db.c();
                    try {
                        _stmt.a();
                        __db.t();
                        return n_2.a;
                    } finally {
                        __db.p();
                    }
                } finally {
                    __preparedStmtOfTouch.d(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object findLatestByKind(final String kind, final d_2 $completion) {
        // Same ordering as observeAll, so a pinned conversation of this kind wins over a newer
        // unpinned one. Example: pinned with updatedAt 10 beats unpinned with updatedAt 50.
        final String _sql = "SELECT * FROM conversations WHERE kind = ? ORDER BY pinned DESC, updatedAt DESC LIMIT 1";
        final y_2 _statement = y_2.a(1, _sql);
        int _argIndex = 1;
        _statement.n(_argIndex, kind);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return h_2.a(__db, _cancellationSignal, new Callable<ConversationEntity>() {

            @Override
            public ConversationEntity call() {
                final Cursor _cursor = q0.c_2.v(__db, _statement);
                try {
                    final int _cursorIndexOfId = j_2.k(_cursor, "id");
                    final int _cursorIndexOfTitle = j_2.k(_cursor, "title");
                    final int _cursorIndexOfPinned = j_2.k(_cursor, "pinned");
                    final int _cursorIndexOfModel = j_2.k(_cursor, "model");
                    final int _cursorIndexOfSystemPrompt = j_2.k(_cursor, "systemPrompt");
                    final int _cursorIndexOfAccountKey = j_2.k(_cursor, "accountKey");
                    final int _cursorIndexOfCreatedAt = j_2.k(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = j_2.k(_cursor, "updatedAt");
                    final int _cursorIndexOfKind = j_2.k(_cursor, "kind");
                    final ConversationEntity _result;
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
                        // No conversation of this kind yields null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.e();
                }
            }
        }, (c_2) $completion);
    }
}
