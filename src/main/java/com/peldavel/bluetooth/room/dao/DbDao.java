/*
 * Declares the database operations for download records and log entries. Writes return a new row
 * id or an affected-row count. There is a bulk log wipe and two paged queries, each ordered with
 * the highest id or latest time first.
 */
package com.peldavel.bluetooth.room.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.peldavel.bluetooth.room.entity.Download;
import com.peldavel.bluetooth.room.entity.Log;

@Dao
public interface DbDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addDownload(Download download);

    @Delete
    int removeDownload(Download download);

    @Update
    int updateDownload(Download download);

    @Insert
    long addLog(Log log);

    @Delete
    int removeLog(Log log);

    @Query("DELETE FROM log")
    void clearLog();

    @Query("SELECT * FROM Download ORDER BY id DESC")
    DataSource.Factory<Integer, Download> getDownloads();

    /**
     * Passing -1 as code makes the second test true for every row, so all log entries are returned
     * unfiltered.
     */
    @Query("SELECT * FROM log WHERE `actionCode` = :code OR :code = -1 ORDER BY time DESC")
    DataSource.Factory<Integer, Log> getLogs(int code);
}
