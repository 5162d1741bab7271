/*
 * Implements the Store database on Room's open helper. The delegate in createOpenHelper creates,
 * drops and checks the Log and Download tables. createInvalidationTracker names the tables whose
 * changes are observed, and dao builds the data access object once. clearAllTables empties both
 * tables in one transaction and then compacts the file.
 */
package com.peldavel.bluetooth.room.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.peldavel.bluetooth.room.dao.DbDao;
import com.peldavel.bluetooth.room.dao.DbDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class Store_Impl extends Store {
    /**
     * Volatile so that a DbDao published by one thread is seen fully built by threads that read it
     * outside the lock in dao().
     */
    private volatile DbDao _dbDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's 1 matches the version in @Database. The first hash string after the
        // delegate is the value createAllTables writes into room_master_table, and the open helper
        // compares the two to detect a mismatched schema.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // time is the Log primary key, so two rows with the same millisecond value cannot
                // coexist. IF NOT EXISTS leaves an existing table untouched.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`action` TEXT, `description` TEXT, `time` INTEGER NOT NULL, `to` TEXT, `from` TEXT, `actionCode` INTEGER NOT NULL, `icon` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`time`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `Download` (`id` INTEGER NOT NULL, `path` TEXT, `size` INTEGER NOT NULL, `state` INTEGER NOT NULL, `name` TEXT, `icon` INTEGER NOT NULL, `progress` REAL NOT NULL, `type` INTEGER NOT NULL, `req_id` INTEGER, `req_owner` INTEGER, `req_flag` INTEGER, `req_seq` INTEGER, `req_jobId` INTEGER, PRIMARY KEY(`id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row under the fixed id, so re-creation
                // overwrites the hash instead of adding a second row.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"83edc825fa7c581b63c1db8488d68ebd\")");
            }

            // room_master_table is not dropped, so the stored hash survives until createAllTables
            // replaces it.
            public void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `Log`");
                database.execSQL("DROP TABLE IF EXISTS `Download`");
            }

            protected void onCreate(SupportSQLiteDatabase database) {
                if (mCallbacks != null) {
                    int size = mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        mCallbacks.get(i).onCreate(database);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase database) {
                // mDatabase is set and invalidation tracking is started before any callback runs,
                // so writes or queries made by callbacks are seen by the tracker.
                mDatabase = database;
                internalInitInvalidationTracker(database);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; ++i) {
                        mCallbacks.get(i).onOpen(database);
                    }
                }

            }

            public void onPreMigrate(SupportSQLiteDatabase database) {
                DBUtil.dropFtsSyncTriggers(database);
            }

            public void onPostMigrate(SupportSQLiteDatabase database) {
            }

            // Builds the expected shape of each table and compares it with what TableInfo.read
            // finds in the file. In each Column the boolean means NOT NULL and the last number is
            // the position in the primary key. For example, time is INTEGER, NOT NULL, position 1,
            // while action is TEXT, nullable, position 0.
            protected void validateMigration(SupportSQLiteDatabase database) {
                HashMap<String, TableInfo.Column> logColumns = new HashMap<>(8);
                logColumns.put("action", new TableInfo.Column("action", "TEXT", false, 0));
                logColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                logColumns.put("time", new TableInfo.Column("time", "INTEGER", true, 1));
                logColumns.put("to", new TableInfo.Column("to", "TEXT", false, 0));
                logColumns.put("from", new TableInfo.Column("from", "TEXT", false, 0));
                logColumns.put("actionCode", new TableInfo.Column("actionCode", "INTEGER", true, 0));
                logColumns.put("icon", new TableInfo.Column("icon", "INTEGER", true, 0));
                logColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> logForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> logIndexes = new HashSet<>(0);
                TableInfo logInfo = new TableInfo("Log", logColumns, logForeignKeys, logIndexes);
                TableInfo existingLogInfo = TableInfo.read(database, "Log");
                // A mismatch throws with both shapes in the message. Download is checked only
                // after Log matches.
                if (!logInfo.equals(existingLogInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle Log(com.peldavel.bluetooth.room.entity.Log).\n Expected:\n" + logInfo + "\n Found:\n" + existingLogInfo);
                } else {
                    HashMap<String, TableInfo.Column> downloadColumns = new HashMap<>(13);
                    downloadColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                    downloadColumns.put("path", new TableInfo.Column("path", "TEXT", false, 0));
                    downloadColumns.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
                    downloadColumns.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                    downloadColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                    downloadColumns.put("icon", new TableInfo.Column("icon", "INTEGER", true, 0));
                    downloadColumns.put("progress", new TableInfo.Column("progress", "REAL", true, 0));
                    downloadColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                    downloadColumns.put("req_id", new TableInfo.Column("req_id", "INTEGER", false, 0));
                    downloadColumns.put("req_owner", new TableInfo.Column("req_owner", "INTEGER", false, 0));
                    downloadColumns.put("req_flag", new TableInfo.Column("req_flag", "INTEGER", false, 0));
                    downloadColumns.put("req_seq", new TableInfo.Column("req_seq", "INTEGER", false, 0));
                    downloadColumns.put("req_jobId", new TableInfo.Column("req_jobId", "INTEGER", false, 0));
                    HashSet<TableInfo.ForeignKey> downloadForeignKeys = new HashSet<>(0);
                    HashSet<TableInfo.Index> downloadIndexes = new HashSet<>(0);
                    TableInfo downloadInfo = new TableInfo("Download", downloadColumns, downloadForeignKeys, downloadIndexes);
                    TableInfo existingDownloadInfo = TableInfo.read(database, "Download");
                    if (!downloadInfo.equals(existingDownloadInfo)) {
                        throw new IllegalStateException("Migration didn't properly handle Download(com.peldavel.bluetooth.room.entity.Download).\n Expected:\n" + downloadInfo + "\n Found:\n" + existingDownloadInfo);
                    }
                }
            }
        }, "83edc825fa7c581b63c1db8488d68ebd", "f6e5878f376a6bc50f0c80ba780d54a6");
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openCallback).build();
        SupportSQLiteOpenHelper helper = configuration.sqliteOpenHelperFactory.create(sqliteConfig);
        return helper;
    }

    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Both tables are observed. The empty maps mean there are no shadow tables or views.
        return new InvalidationTracker(this, shadowTablesMap, _viewTables, "Log", "Download");
    }

    public void clearAllTables() {
        // Throws if called on the main thread, so callers must run this on a background thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Log`");
            _db.execSQL("DELETE FROM `Download`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs after endTransaction whether or not the deletes succeeded. The full checkpoint
            // copies the write-ahead log back into the database file, and the cursor is closed at
            // once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so reclaiming freed pages is skipped
            // while an outer transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * The unlocked read serves the common case. The second check under the lock makes sure only
     * one DbDao_Impl is created per Store_Impl.
     */
    public DbDao dao() {
        if (_dbDao != null) {
            return _dbDao;
        } else {
            synchronized (this) {
                if (_dbDao == null) {
                    _dbDao = new DbDao_Impl(this);
                }
                return _dbDao;
            }
        }
    }
}
