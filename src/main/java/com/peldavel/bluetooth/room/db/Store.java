/*
 * Keeps one Room database named "store" for the whole process, holding the Log and Download
 * tables, and gives out its data access object through dao().
 */
package com.peldavel.bluetooth.room.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.peldavel.bluetooth.room.dao.DbDao;
import com.peldavel.bluetooth.room.entity.Download;
import com.peldavel.bluetooth.room.entity.Log;

@Database(entities = {Log.class, Download.class}, version = 1)
public abstract class Store extends RoomDatabase {

    private static Store store;

    // Synchronized so that concurrent first calls build one instance. Later calls return that
    // instance and ignore the context they pass.
    public static synchronized Store getStore(Context context) {
        if (store == null) {
            store = Room.databaseBuilder(context.getApplicationContext(), Store.class, "store")
                    .allowMainThreadQueries().build();
        }
        return store;
    }

    abstract public DbDao dao();
}
