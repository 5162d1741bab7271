/*
 * Runs LogJob operations against the app's Room store and real files, checking the log rows, the
 * files and the result codes reported under LogFragment.RESPONSE_CODE. Each job is driven
 * synchronously by calling execute until it returns false, so a multi-step job has finished before
 * the asserts. Codes are collected in report order and compared as a list string, which also shows
 * that adding a log reports nothing.
 */
package com.peldavel.bluetooth.room.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import androidx.room.paging.LimitOffsetDataSource;

import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.fragments.LogFragment;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The log operations the log screen schedules, run as the outbound scheduler runs them. */
@RunWith(RobolectricTestRunner.class)
public class LogJobTest {
    private final List<String> results = new ArrayList<>();
    private Context context;
    private File pictures;

    @Before
    public void setUp() {
        AppHost.prepare();
        context = RuntimeEnvironment.getApplication();
        ConnectionManagerFactory.createManager(context).addResponseListener(LogFragment.RESPONSE_CODE,
                r -> results.add(((LogJob.LogJobResult) r).code));
        // Pictures under the external storage root holds the origin paths the logs point to.
        pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
    }

    @Test
    public void deleteReportsTheRemovedRowAndAddPutsItBack() {
        Log log = log(3, 1, pictures + "/a.jpg", "/trash/a.jpg");
        // The log is stored first so the delete has a row to remove.
        run(new LogJob(context, log, LogJob.ADD_LOG));
        // Constructing the job already marks the log pending; running it to the end clears the
        // mark.
        LogJob delete = new LogJob(context, log, LogJob.DELETE_LOG);
        // a row with a job under way cannot be swiped again
        assertTrue(LogJob.isPending(log));
        run(delete);
        assertFalse(LogJob.isPending(log));
        assertEquals(0, rows().size());
        // Only DELETE is reported; neither ADD run added a result.
        assertEquals("[DELETE]", results.toString());
        run(new LogJob(context, log, LogJob.ADD_LOG));
        assertEquals(log, rows().get(0));
    }

    @Test
    public void clearEmptiesTheLog() {
        run(new LogJob(context, log(1, 1, null, null), LogJob.ADD_LOG));
        run(new LogJob(context, log(5, 2, null, "/x.pdf"), LogJob.ADD_LOG));
        // CLEAR needs no log and is passed null.
        run(new LogJob(context, null, LogJob.CLEAR_LOG));
        assertEquals(0, rows().size());
    }

    @Test
    public void twoLogsMadeAtOnceAreBothKept() {
        // as a batch of file operations logs them, one right after the other
        Log first = new Log().setActionCode(3).setAction("a").setDescription("d");
        Log second = new Log().setActionCode(3).setAction("a").setDescription("d");
        run(new LogJob(context, first, LogJob.ADD_LOG));
        run(new LogJob(context, second, LogJob.ADD_LOG));
        // Two logs with identical fields are both stored, not merged into one row.
        assertEquals(2, rows().size());
    }

    @Test
    public void undoMovesADeletedFileBackAndDeletesANewFolder() throws IOException {
        // Only the trashed copy exists; the origin appears only through the undo.
        File from = new File(pictures, "a.jpg");
        File trashed = file(new File(StorageUtil.getDeletePath(context), "a.jpg"));
        Log deleted = log(3, 1, from.getPath(), trashed.getPath());
        File folder = new File(Environment.getExternalStorageDirectory(), "New");
        file(new File(folder, "inner/b.txt"));
        // Action code 6 has no origin and the folder as its destination; its undo removes the
        // whole folder, inner file included.
        Log added = log(6, 2, null, folder.getPath());
        run(new LogJob(context, deleted, LogJob.ADD_LOG));
        run(new LogJob(context, added, LogJob.ADD_LOG));

        run(new LogJob(context, deleted, LogJob.UNDO));
        run(new LogJob(context, added, LogJob.UNDO));
        assertTrue(from.exists());
        assertFalse(trashed.exists());
        assertFalse(folder.exists());
        // Each successful undo deletes its row and reports Job Done.
        assertEquals(0, rows().size());
        assertEquals("[Job Done, Job Done]", results.toString());
    }

    @Test
    public void undoOfAMissingFileDropsTheRowAndABlockedOneIsCanceled() throws IOException {
        // Neither the origin nor the copy under the cache directory exists.
        Log missing = log(3, 1, pictures + "/gone.jpg", context.getCacheDir() + "/delete/gone.jpg");
        File from = file(new File(pictures, "b.jpg"));
        // The origin b.jpg and the moved copy both exist, so moving the copy back collides.
        Log blocked = log(2, 2, from.getPath(), file(new File(pictures, "moved/b.jpg")).getPath());
        run(new LogJob(context, missing, LogJob.ADD_LOG));
        run(new LogJob(context, blocked, LogJob.ADD_LOG));

        run(new LogJob(context, missing, LogJob.UNDO));
        // the origin is taken again: the move back fails and the row stays
        LogJob undo = new LogJob(context, blocked, LogJob.UNDO);
        run(undo);
        assertFalse(LogJob.isPending(blocked));
        // The missing file still counts as done and its row is dropped, while the blocked undo
        // reports Canceled.
        assertEquals("[Job Done, Canceled]", results.toString());
        assertEquals(1, rows().size());
        // Only the blocked row remains, unchanged, and its moved copy is untouched.
        assertEquals(blocked, rows().get(0));
        assertTrue(new File(pictures, "moved/b.jpg").exists());
    }

    @Test
    public void cacheDeletesTheTrashedCopyAndLeavesTheRows() throws IOException {
        File trashed = file(new File(StorageUtil.getDeletePath(context), "c.jpg"));
        Log deleted = log(3, 1, pictures + "/c.jpg", trashed.getPath());
        run(new LogJob(context, deleted, LogJob.ADD_LOG));
        run(new LogJob(context, deleted, LogJob.REMOVE_CACHE));
        // The trashed copy is deleted, nothing is restored to the origin, and the row stays.
        assertFalse(trashed.exists());
        assertFalse(new File(pictures, "c.jpg").exists());
        assertEquals(1, rows().size());
    }

    /**
     * Runs the job to completion on the test thread.
     */
    private static void run(LogJob job) {
        // Job.run re-posts while execute returns true
        while (job.execute()) ;
    }

    /**
     * Builds a log with a fixed action and description; the action code, time and both paths come
     * from the caller, and the paths may be null.
     */
    private static Log log(int actionCode, long time, String from, String to) {
        Log log = new Log().setActionCode(actionCode).setAction("a").setDescription("d");
        log.from = from;
        log.to = to;
        log.time = time;
        return log;
    }

    private static File file(File file) throws IOException {
        file.getParentFile().mkdirs();
        // createNewFile must return true, so every file made here is new.
        assertTrue(file.createNewFile());
        return file;
    }

    private List<Log> rows() {
        // getLogs(-1) builds a paging source; the cast lets it load the first 100 rows
        // synchronously.
        LimitOffsetDataSource<Log> source = (LimitOffsetDataSource<Log>) Store.getStore(context).dao().getLogs(-1).create();
        List<Log> rows = source.loadRange(0, 100);
        assertNotNull(rows);
        return rows;
    }
}
