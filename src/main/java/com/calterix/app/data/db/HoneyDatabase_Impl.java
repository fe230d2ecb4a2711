/*
 * Creates, opens and checks the SQLite schema behind HoneyDatabase at version 4, and hands out one
 * lazily built DAO per table. createOpenHelper wraps a RoomOpenHelper delegate whose callbacks
 * create, drop, open and validate the messages, conversations and generations tables; Room calls
 * them when the file is created, migrated or opened. onOpen keeps the connection and starts the
 * invalidation tracker, which watches the same three table names listed in
 * createInvalidationTracker. clearAllTables empties those tables in one transaction, and the DAO
 * getters share double-checked locking on volatile fields.
 */
package com.calterix.app.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class Room loads for HoneyDatabase, in the shape Room 2.6's annotation processor generates:
 * schema version 4, the three tables of the entities, the index on generations.conversationId.
 */
public final class HoneyDatabase_Impl extends HoneyDatabase {
    /**
     * Passed to RoomOpenHelper as both the identity hash and the legacy hash, and written into
     * room_master_table when the tables are created. On open, RoomOpenHelper compares the stored
     * value with this one, so it has to change together with the schema.
     */
    private static final String IDENTITY_HASH = "honey-schema-4";

    /**
     * Null until the first getMessages call. volatile lets the unlocked read in the getter see a
     * fully built DAO written by another thread.
     */
    private volatile MessageDao _messageDao;

    private volatile ConversationDao _conversationDao;

    private volatile GenerationDao _generationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 4 is the schema version. RoomOpenHelper compares it with the file's version to
        // choose between createAllTables on a new file and migration on an older one.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column type and NOT NULL flag here must agree with the TableInfo built in
                // onValidateSchema, or the next open reports a mismatch. For example, error and
                // model are the only nullable columns apart from generationId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `conversationId` TEXT NOT NULL, `role` TEXT NOT NULL, `content` TEXT NOT NULL, `reasoning` TEXT NOT NULL, `status` TEXT NOT NULL, `error` TEXT, `model` TEXT, `createdAt` INTEGER NOT NULL, `attachments` TEXT NOT NULL, `generationId` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `pinned` INTEGER NOT NULL, `model` TEXT, `systemPrompt` TEXT, `accountKey` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `kind` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `generations` (`id` TEXT NOT NULL, `kind` TEXT NOT NULL, `prompt` TEXT NOT NULL, `model` TEXT NOT NULL, `paramsJson` TEXT NOT NULL, `status` TEXT NOT NULL, `progress` INTEGER NOT NULL, `idempotencyKey` TEXT NOT NULL, `quoteId` TEXT, `operationId` TEXT, `resultsJson` TEXT NOT NULL, `error` TEXT, `accountKey` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `conversationId` TEXT, PRIMARY KEY(`id`))");
                // The index name, column and non-unique flag must match the TableInfo.Index
                // expected in onValidateSchema.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_generations_conversationId` ON `generations` (`conversationId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row key is fixed, so INSERT OR REPLACE keeps a single row and a repeated
                // createAllTables overwrites the hash instead of adding another row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the three entity tables. SQLite drops a table's indexes with it, and
                // room_master_table is rewritten by the INSERT OR REPLACE in createAllTables.
                db.execSQL("DROP TABLE IF EXISTS `messages`");
                db.execSQL("DROP TABLE IF EXISTS `conversations`");
                db.execSQL("DROP TABLE IF EXISTS `generations`");
            }

            // Nothing is seeded after the tables are created.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored before the tracker is initialised on this same connection,
                // so the tracker and the rest of RoomDatabase work on the opened database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step, so the migrations see the tables without FTS
                // sync triggers.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Checks the tables in the order messages, conversations, generations. The first table
            // whose TableInfo differs from the one read from the file returns a failure with an
            // Expected and Found dump, and the later tables are not checked.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(11);
                // The arguments are name, SQL type, NOT NULL, primary-key position and default.
                // Position 1 marks id as the single primary key column, and 0 means the column is
                // not in the key.
                _columnsMessages.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("reasoning", new TableInfo.Column("reasoning", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // A nullable column uses false here. If the file had error as NOT NULL, this
                // column would differ and validation would fail naming MessageEntity.
                _columnsMessages.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("attachments", new TableInfo.Column("attachments", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("generationId", new TableInfo.Column("generationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty sets mean that no foreign keys and no indices are expected on messages.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
                final TableInfo _existingMessages = TableInfo.read(db, "messages");
                // The equality covers the columns and also the foreign-key and index sets built
                // above, so an index difference fails just like a column difference.
                if (!_infoMessages.equals(_existingMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "messages(com.calterix.app.data.db.MessageEntity).\n"
                            + " Expected:\n" + _infoMessages + "\n"
                            + " Found:\n" + _existingMessages);
                }
                final HashMap<String, TableInfo.Column> _columnsConversations = new HashMap<String, TableInfo.Column>(9);
                _columnsConversations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversations.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversations.put("pinned", new TableInfo.Column("pinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversations.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversations.put("systemPrompt", new TableInfo.Column("systemPrompt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversations.put("accountKey", new TableInfo.Column("accountKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversations.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversations.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversations.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysConversations = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesConversations = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoConversations = new TableInfo("conversations", _columnsConversations, _foreignKeysConversations, _indicesConversations);
                final TableInfo _existingConversations = TableInfo.read(db, "conversations");
                if (!_infoConversations.equals(_existingConversations)) {
                    return new RoomOpenHelper.ValidationResult(false, "conversations(com.calterix.app.data.db.ConversationEntity).\n"
                            + " Expected:\n" + _infoConversations + "\n"
                            + " Found:\n" + _existingConversations);
                }
                // The capacity of 16 matches the sixteen columns in the generations CREATE TABLE.
                final HashMap<String, TableInfo.Column> _columnsGenerations = new HashMap<String, TableInfo.Column>(16);
                _columnsGenerations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("prompt", new TableInfo.Column("prompt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("paramsJson", new TableInfo.Column("paramsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("idempotencyKey", new TableInfo.Column("idempotencyKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("quoteId", new TableInfo.Column("quoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("operationId", new TableInfo.Column("operationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("resultsJson", new TableInfo.Column("resultsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("accountKey", new TableInfo.Column("accountKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGenerations.put("conversationId", new TableInfo.Column("conversationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGenerations = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGenerations = new HashSet<TableInfo.Index>(1);
                // Matches the CREATE INDEX in createAllTables: not unique, one column, ascending
                // order.
                _indicesGenerations.add(new TableInfo.Index("index_generations_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
                final TableInfo _infoGenerations = new TableInfo("generations", _columnsGenerations, _foreignKeysGenerations, _indicesGenerations);
                final TableInfo _existingGenerations = TableInfo.read(db, "generations");
                if (!_infoGenerations.equals(_existingGenerations)) {
                    return new RoomOpenHelper.ValidationResult(false, "generations(com.calterix.app.data.db.GenerationEntity).\n"
                            + " Expected:\n" + _infoGenerations + "\n"
                            + " Found:\n" + _existingGenerations);
                }
                // Reached only when all three tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The open helper is built from the configuration's context, file name and the callback
        // above, and the helper factory comes from the same configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty maps mean no shadow tables and no views, so each tracked name refers directly to a
        // table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the tables in createAllTables, because observers are notified
        // only for the tables listed here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages", "conversations", "generations");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, because the deletes and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or, if one
            // fails, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `messages`");
            _db.execSQL("DELETE FROM `conversations`");
            _db.execSQL("DELETE FROM `generations`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction in finally rolls the deletes back when setTransactionSuccessful was
            // not reached. The checkpoint and the VACUUM check still run in that case.
            super.endTransaction();
            // The full checkpoint moves write-ahead log pages into the main file before VACUUM
            // rebuilds it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, so the builder needs no type converters for them.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MessageDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ConversationDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(GenerationDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // The list is empty, so this class adds no automatic migration steps. Any move from
        // another version has to come through the configuration.
        return new ArrayList<Migration>();
    }

    @Override
    public MessageDao getMessages() {
        // The fast path skips the lock once the DAO exists. The second null check inside the lock
        // stops two racing threads from each building a DAO.
        if (_messageDao != null) {
            return _messageDao;
        } else {
            synchronized (this) {
                if (_messageDao == null) {
                    _messageDao = new MessageDao_Impl(this);
                }
                return _messageDao;
            }
        }
    }

    @Override
    public ConversationDao getConversations() {
        // Uses the same double-checked locking as getMessages, on its own field.
        if (_conversationDao != null) {
            return _conversationDao;
        } else {
            synchronized (this) {
                if (_conversationDao == null) {
                    _conversationDao = new ConversationDao_Impl(this);
                }
                return _conversationDao;
            }
        }
    }

    @Override
    public GenerationDao getGenerations() {
        // Uses the same double-checked locking as getMessages, on its own field.
        if (_generationDao != null) {
            return _generationDao;
        } else {
            synchronized (this) {
                if (_generationDao == null) {
                    _generationDao = new GenerationDao_Impl(this);
                }
                return _generationDao;
            }
        }
    }
}
