/*
 * Gives the UI paged lists of Download and Log rows from the Store database. The log list is
 * filtered by an action code and is rebuilt only when that code changes.
 */
package com.peldavel.bluetooth.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.peldavel.bluetooth.room.dao.DbDao;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Download;
import com.peldavel.bluetooth.room.entity.Log;

public class StoreViewModel extends AndroidViewModel {

    private LiveData<PagedList<Log>> logs;
    private LiveData<PagedList<Download>> files;
    /**
     * -1 is the code the first log list is built with.
     */
    private int actionCode = -1;

    public StoreViewModel(Application application) {
        super(application);
        DbDao dao = Store.getStore(application).dao();
        // Pages hold 50 rows, loading starts 40 rows before the loaded end, and at most 130 rows
        // are held before pages are dropped. With no placeholders, the list size is only what has
        // loaded.
        files = new LivePagedListBuilder<>(dao.getDownloads(), new PagedList.Config.Builder()
                .setMaxSize(130)
                .setPageSize(50)
                .setEnablePlaceholders(false)
                .setPrefetchDistance(40).build()).build();
        logs = getLogLiveData(actionCode);
    }

    public LiveData<PagedList<Log>> getLogs(int actionCode) {
        // The same code returns the same LiveData, so observers keep their loaded pages. A new
        // code replaces the field, and earlier observers stay on the previous list.
        if (actionCode != this.actionCode) {
            this.actionCode = actionCode;
            logs = getLogLiveData(actionCode);
        }
        return logs;
    }

    private LiveData<PagedList<Log>> getLogLiveData(int actionCode) {
        DbDao dao = Store.getStore(getApplication()).dao();
        return new LivePagedListBuilder<>(dao.getLogs(actionCode), new PagedList.Config.Builder()
                .setMaxSize(130)
                .setPageSize(50)
                .setPrefetchDistance(40)
                .setEnablePlaceholders(false).build()).build();
    }

    public LiveData<PagedList<Download>> getFiles() {
        return files;
    }

    public int getActionCode() {
        return actionCode;
    }
}
