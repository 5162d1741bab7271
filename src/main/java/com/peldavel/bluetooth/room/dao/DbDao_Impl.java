/*
 * Implements the download and log operations over one RoomDatabase. The constructor builds one
 * statement adapter per write, and each write method runs its adapter inside its own transaction.
 * The two queries return paging factories whose data sources map cursor rows back into Download
 * and Log objects. A Download's nested Request is flattened into five req_ columns on write and
 * rebuilt from them on read. The adapters and the shared clear statement are created once and
 * reused by every call.
 */
package com.peldavel.bluetooth.room.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.room.entity.Download;
import com.peldavel.bluetooth.room.entity.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DbDao_Impl implements DbDao {
  // Database every adapter and query runs against; it also supplies the transaction calls wrapped
  // around each write.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Download> __insertionAdapterOfDownload;

  private final EntityInsertionAdapter<Log> __insertionAdapterOfLog;

  // The Download deletion and update adapters match rows by id alone, while the Log deletion
  // adapter matches by time.
  private final EntityDeletionOrUpdateAdapter<Download> __deletionAdapterOfDownload;

  private final EntityDeletionOrUpdateAdapter<Log> __deletionAdapterOfLog;

  private final EntityDeletionOrUpdateAdapter<Download> __updateAdapterOfDownload;

  private final SharedSQLiteStatement __preparedStmtOfClearLog;

  public DbDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownload = new EntityInsertionAdapter<Download>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert whose id already exists removes the old row and writes this
        // one, which is the REPLACE strategy declared on addDownload.
        return "INSERT OR REPLACE INTO `Download`(`id`,`path`,`size`,`state`,`name`,`icon`,`progress`,`type`,`req_id`,`req_owner`,`req_flag`,`req_seq`,`req_jobId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Download value) {
        // Placeholder positions follow the column list in the query, so adding a column means
        // changing both the query string and every bind index after it.
        stmt.bindLong(1, value.getId());
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        stmt.bindLong(3, value.getSize());
        stmt.bindLong(4, value.getState());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getIcon());
        stmt.bindDouble(7, value.getProgress());
        stmt.bindLong(8, value.getType());
        // A null Request is stored as NULL in all five req_ columns, and the read path in
        // getDownloads turns that all-NULL pattern back into null.
        final Request _tmpRequest = value.getRequest();
        if (_tmpRequest != null) {
          stmt.bindLong(9, _tmpRequest.id);
          stmt.bindLong(10, _tmpRequest.owner);
          stmt.bindLong(11, _tmpRequest.flag);
          stmt.bindLong(12, _tmpRequest.seq);
          stmt.bindLong(13, _tmpRequest.jobId);
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    this.__insertionAdapterOfLog = new EntityInsertionAdapter<Log>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the insert with an exception instead of
        // replacing, so addLog does not overwrite an existing entry.
        return "INSERT OR ABORT INTO `Log`(`action`,`description`,`time`,`to`,`from`,`actionCode`,`icon`,`type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Log value) {
        if (value.action == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.action);
        }
        if (value.description == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.description);
        }
        stmt.bindLong(3, value.time);
        if (value.to == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.to);
        }
        if (value.from == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.from);
        }
        stmt.bindLong(6, value.actionCode);
        stmt.bindLong(7, value.icon);
        stmt.bindLong(8, value.getType());
      }
    };
    this.__deletionAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Download` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Download value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfLog = new EntityDeletionOrUpdateAdapter<Log>(__db) {
      @Override
      public String createQuery() {
        // Matches on time only, so removeLog deletes every entry sharing that timestamp, not just
        // the one passed in.
        return "DELETE FROM `Log` WHERE `time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Log value) {
        stmt.bindLong(1, value.time);
      }
    };
    this.__updateAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
      @Override
      public String createQuery() {
        // Both the new id at position 1 and the lookup id at position 14 come from getId, so the
        // row keeps its id. If no row has that id, nothing changes and handle returns 0.
        return "UPDATE OR ABORT `Download` SET `id` = ?,`path` = ?,`size` = ?,`state` = ?,`name` = ?,`icon` = ?,`progress` = ?,`type` = ?,`req_id` = ?,`req_owner` = ?,`req_flag` = ?,`req_seq` = ?,`req_jobId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Download value) {
        stmt.bindLong(1, value.getId());
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        stmt.bindLong(3, value.getSize());
        stmt.bindLong(4, value.getState());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getIcon());
        stmt.bindDouble(7, value.getProgress());
        stmt.bindLong(8, value.getType());
        final Request _tmpRequest = value.getRequest();
        if (_tmpRequest != null) {
          stmt.bindLong(9, _tmpRequest.id);
          stmt.bindLong(10, _tmpRequest.owner);
          stmt.bindLong(11, _tmpRequest.flag);
          stmt.bindLong(12, _tmpRequest.seq);
          stmt.bindLong(13, _tmpRequest.jobId);
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        stmt.bindLong(14, value.getId());
      }
    };
    // One delete statement is compiled for clearLog and lent out through acquire and release, so
    // repeated clears reuse it.
    this.__preparedStmtOfClearLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM log";
        return _query;
      }
    };
  }

  @Override
  public long addDownload(Download download) {
    // Asserts the caller is not inside a suspending transaction before a blocking transaction is
    // opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the row id of the row just written.
      long _result = __insertionAdapterOfDownload.insertAndReturnId(download);
      // The transaction is marked successful only after the statement returns; if it throws,
      // endTransaction in finally rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addLog(Log log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLog.insertAndReturnId(log);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeDownload(Download download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, 0 when no Download has this id.
      int _total = __deletionAdapterOfDownload.handle(download);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeLog(Log log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfLog.handle(log);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateDownload(Download download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned count is 1 when a row with this id was rewritten and 0 when none matched.
      int _total = __updateAdapterOfDownload.handle(download);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearLog() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after it ends, so it is
    // handed back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLog.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearLog.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, Download> getDownloads() {
    final String _sql = "SELECT * FROM Download ORDER BY id DESC";
    // The query is acquired once per getDownloads call and shared by every data source this
    // factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Download>() {
      @Override
      public LimitOffsetDataSource<Download> create() {
        // Naming the Download table lets the data source watch it for changes and invalidate
        // itself, after which the paging library asks this factory for a new source.
        return new LimitOffsetDataSource<Download>(__db, _statement, false, "Download") {
          @Override
          protected List<Download> convertRows(Cursor cursor) {
            // Column positions are looked up once per converted cursor rather than per row, and a
            // missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfReqId = CursorUtil.getColumnIndexOrThrow(cursor, "req_id");
            final int _cursorIndexOfReqOwner = CursorUtil.getColumnIndexOrThrow(cursor, "req_owner");
            final int _cursorIndexOfReqFlag = CursorUtil.getColumnIndexOrThrow(cursor, "req_flag");
            final int _cursorIndexOfReqSeq = CursorUtil.getColumnIndexOrThrow(cursor, "req_seq");
            final int _cursorIndexOfReqJobId = CursorUtil.getColumnIndexOrThrow(cursor, "req_jobId");
            // The list is presized to the cursor's row count, which is also the number of items
            // returned.
            final List<Download> _result = new ArrayList<Download>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Download _item;
              final String _tmpPath;
              _tmpPath = cursor.getString(_cursorIndexOfPath);
              final Request _tmpRequest;
              // A Request is built unless all five req_ columns are NULL; if only some are NULL,
              // it is still built from whatever the cursor returns for them.
              if (!(cursor.isNull(_cursorIndexOfReqId) && cursor.isNull(_cursorIndexOfReqOwner) && cursor.isNull(_cursorIndexOfReqFlag) && cursor.isNull(_cursorIndexOfReqSeq) && cursor.isNull(_cursorIndexOfReqJobId))) {
                final int _tmpId;
                _tmpId = cursor.getInt(_cursorIndexOfReqId);
                final int _tmpOwner;
                _tmpOwner = cursor.getInt(_cursorIndexOfReqOwner);
                // The constructor takes only id and owner, so flag, seq and jobId are assigned
                // afterwards.
                _tmpRequest = new Request(_tmpId,_tmpOwner);
                _tmpRequest.flag = cursor.getInt(_cursorIndexOfReqFlag);
                _tmpRequest.seq = cursor.getInt(_cursorIndexOfReqSeq);
                final short _tmp;
                // jobId is read as a short and narrowed to byte, so a stored value outside
                // -128..127 wraps; for example, 200 becomes -56.
                _tmp = cursor.getShort(_cursorIndexOfReqJobId);
                _tmpRequest.jobId = (byte) _tmp;
              }  else  {
                _tmpRequest = null;
              }
              // The Download is constructed from its path and every other column is applied
              // through setters. Progress was bound as a double and is read back as a float.
              _item = new Download(_tmpPath);
              final long _tmpId_1;
              _tmpId_1 = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId_1);
              final long _tmpSize;
              _tmpSize = cursor.getLong(_cursorIndexOfSize);
              _item.setSize(_tmpSize);
              final int _tmpState;
              _tmpState = cursor.getInt(_cursorIndexOfState);
              _item.setState(_tmpState);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final int _tmpIcon;
              _tmpIcon = cursor.getInt(_cursorIndexOfIcon);
              _item.setIcon(_tmpIcon);
              final float _tmpProgress;
              _tmpProgress = cursor.getFloat(_cursorIndexOfProgress);
              _item.setProgress(_tmpProgress);
              final int _tmpType;
              _tmpType = cursor.getInt(_cursorIndexOfType);
              _item.setType(_tmpType);
              final Request _tmpRequest_1;
              _tmpRequest_1 = _tmpRequest;
              _item.setRequest(_tmpRequest_1);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Log> getLogs(int code) {
    // The code is bound to both placeholders. A code of -1 makes the second test true for every
    // row, so every entry comes back. Any other value, for example 3, keeps only rows whose
    // actionCode is 3. Results are ordered latest time first.
    final String _sql = "SELECT * FROM log WHERE `actionCode` = ? OR ? = -1 ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, code);
    _argIndex = 2;
    _statement.bindLong(_argIndex, code);
    return new DataSource.Factory<Integer, Log>() {
      @Override
      public LimitOffsetDataSource<Log> create() {
        // Watches the log table, so inserts, deletes and clearLog invalidate the current page
        // source.
        return new LimitOffsetDataSource<Log>(__db, _statement, false, "log") {
          @Override
          protected List<Log> convertRows(Cursor cursor) {
            final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(cursor, "action");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(cursor, "to");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(cursor, "from");
            final int _cursorIndexOfActionCode = CursorUtil.getColumnIndexOrThrow(cursor, "actionCode");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final List<Log> _result = new ArrayList<Log>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Log _item;
              // Log fields are assigned directly except type, which goes through setType, matching
              // getType on the write side.
              _item = new Log();
              _item.action = cursor.getString(_cursorIndexOfAction);
              _item.description = cursor.getString(_cursorIndexOfDescription);
              _item.time = cursor.getLong(_cursorIndexOfTime);
              _item.to = cursor.getString(_cursorIndexOfTo);
              _item.from = cursor.getString(_cursorIndexOfFrom);
              _item.actionCode = cursor.getInt(_cursorIndexOfActionCode);
              _item.icon = cursor.getInt(_cursorIndexOfIcon);
              final int _tmpType;
              _tmpType = cursor.getInt(_cursorIndexOfType);
              _item.setType(_tmpType);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
