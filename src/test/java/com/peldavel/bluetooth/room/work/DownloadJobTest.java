/*
 * Runs DownloadJob for each of its four operations against the app's Room store and real files,
 * then checks the rows, the files and what was reported. Each job executes directly on the test
 * thread. Every result reported under DownloadFragment.RESPONSE_CODE is collected in delivered, so
 * tests can count reports and read their state and error.
 */
package com.peldavel.bluetooth.room.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import androidx.room.paging.LimitOffsetDataSource;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.fragments.DownloadFragment;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.room.dao.DbDao;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Download;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The four operations the downloads screen schedules on a received file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    private final List<Download> delivered = new ArrayList<>();
    private Context context;
    private DbDao dao;
    private File received;

    @Before
    public void setUp() {
        AppHost.prepare();
        context = RuntimeEnvironment.getApplication();
        dao = Store.getStore(context).dao();
        ConnectionManagerFactory.createManager(context).addResponseListener(DownloadFragment.RESPONSE_CODE,
                r -> delivered.add((Download) r));
        received = new File(context.getFilesDir(), "Peer Phone/downloads");
        received.mkdirs();
    }

    @Test
    public void removingTheRowReportsItDeletedAndRestoreAddsItBackAsReceived() throws IOException {
        Download download = received("song.mp3", 2);
        new DownloadJob(context, DownloadJob.DELETE_FROM_STORAGE, download).execute();
        assertEquals(0, rows().size());
        assertEquals(1, delivered.size());
        // The one report carries state 6 even though the row itself is gone.
        assertEquals(6, delivered.get(0).getState());
        // Only the row is removed; the file stays on disk, which the restore below relies on.
        assertTrue(new File(download.getPath()).exists());

        new DownloadJob(context, DownloadJob.RESTORE_FILE, download).execute();
        assertEquals(1, rows().size());
        // Restore reinserts the row under the same id, and its state reads 2 again.
        assertEquals(download.getId(), rows().get(0).getId());
        assertEquals(2, rows().get(0).getState());
    }

    @Test
    public void deleteFileDeletesIt() throws IOException {
        // The row starts in state 6, the state the storage delete reported above.
        Download download = received("song.mp3", 6);
        new DownloadJob(context, DownloadJob.DELETE_FILE, download).execute();
        assertFalse(new File(download.getPath()).exists());
    }

    @Test
    public void saveMovesEachKindIntoItsPublicFolder() throws IOException {
        // Each file name is paired with the public folder it should land in; the PDF goes to
        // Downloads.
        String[][] kinds = {
                {"photo.jpg", Environment.DIRECTORY_PICTURES},
                {"clip.mp4", Environment.DIRECTORY_MOVIES},
                {"song.mp3", Environment.DIRECTORY_MUSIC},
                {"notes.pdf", Environment.DIRECTORY_DOWNLOADS},
        };
        for (String[] kind : kinds) {
            Download download = received(kind[0], 2);
            File source = new File(download.getPath());
            new DownloadJob(context, DownloadJob.SAVE, download).execute();
            // The expected target is the public folder, then a subfolder named by the app_name
            // string, then the file name.
            File saved = new File(Environment.getExternalStoragePublicDirectory(kind[1]),
                    context.getString(R.string.app_name) + "/" + kind[0]);
            assertTrue(kind[0], saved.exists());
            // The source must be gone, so saving moves the file rather than copying it.
            assertFalse(source.exists());
            Download row = find(download.getId());
            assertEquals(7, row.getState());
            // The row is updated in place to state 7 and to the saved absolute path.
            assertEquals(saved.getAbsolutePath(), row.getPath());
        }
        // Four saves give four reports, one each; the first must carry no error.
        assertEquals(4, delivered.size());
        assertNull(delivered.get(0).error);
    }

    @Test
    public void saveOverAnExistingFileReportsTheErrorAndKeepsTheRow() throws IOException {
        File taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name) + "/photo.jpg");
        // The destination is created beforehand so that the save meets an existing file.
        taken.getParentFile().mkdirs();
        assertTrue(taken.createNewFile());
        Download download = received("photo.jpg", 2);
        new DownloadJob(context, DownloadJob.SAVE, download).execute();
        assertTrue(new File(received, "photo.jpg").exists());
        assertEquals(2, find(download.getId()).getState());
        // The error is the conflict string formatted with the file name, while the file stays in
        // received and the row stays at state 2.
        assertEquals(context.getString(R.string.conflict, "photo.jpg"), delivered.get(0).error);
    }

    private Download received(String name, int state) throws IOException {
        File file = new File(received, name);
        // createNewFile must return true, so each name may be used only once per test.
        assertTrue(file.createNewFile());
        Download download = new Download(file.getPath());
        download.setState(state);
        dao.addDownload(download);
        return download;
    }

    private List<Download> rows() {
        // Casts the paging factory's source to LimitOffsetDataSource to load rows synchronously;
        // only the first 50 rows are read.
        return ((LimitOffsetDataSource<Download>) dao.getDownloads().create()).loadRange(0, 50);
    }

    private Download find(long id) {
        for (Download row : rows()) {
            if (row.getId() == id)
                return row;
        }
        throw new AssertionError("no row " + id);
    }
}
