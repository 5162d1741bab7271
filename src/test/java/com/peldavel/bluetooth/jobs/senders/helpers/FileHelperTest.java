/*
 * Drives FileHelper through a folder move and then a folder delete, calling handle repeatedly as
 * frames would arrive. The move must relocate a top-level file and a nested subfolder's file and
 * remove the source. The delete must remove the destination and leave its tree, with the same
 * relative paths, under StorageUtil.getDeletePath.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.jobs.data.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The peer's side of a file operation, one step per frame. */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aFolderMovesAnEntryPerStepAndADeletedFolderGoesToTheTrash() throws Exception {
        File root = context.getExternalFilesDir(null);
        File from = new File(root, "album");
        write(new File(from, "a.txt"), "a");
        write(new File(from, "deep/b.txt"), "b");
        File to = new File(root, "moved");
        FileHelper helper = new FileHelper(new FileHelper.Config(context).cache());

        Request move = RequestFactory.createUserRequest(1, 0, "ume.action.MOVE", "0", from.getPath(), to.getPath());
        // The move must take more than two handle calls for this tree of one file plus a subfolder
        // holding another.
        assertTrue(run(helper, move) > 2);
        assertFalse(from.exists());
        assertEquals("b", new String(Files.readAllBytes(new File(to, "deep/b.txt").toPath())));
        assertEquals("a", new String(Files.readAllBytes(new File(to, "a.txt").toPath())));

        Request delete = RequestFactory.createUserRequest(2, 0, "ume.action.DELETE", "0", to.getPath());
        run(helper, delete);
        assertFalse(to.exists());
        // The trashed copy is placed under the deleted folder's own name, so it appears as
        // moved/deep/b.txt.
        assertTrue(new File(StorageUtil.getDeletePath(context), "moved/deep/b.txt").exists());
    }

    /** Hands the request to the helper frame after frame, as UserSender does; returns the steps. */
    private static int run(FileHelper helper, Request request) {
        int steps = 0;
        FileHelper.Info info;
        do {
            info = helper.handle(request);
            // seq grows by one per call, so each call stands for the next frame of the same
            // request.
            request.seq++;
            steps++;
        } while (info.code == FileHelper.RUNNING);
        // Any code other than RUNNING ends the loop; only DONE passes, and errorMessage becomes
        // the failure text.
        assertEquals(info.errorMessage, FileHelper.DONE, info.code);
        return steps;
    }

    private static void write(File file, String text) throws Exception {
        // Parents are made first so that nested paths like deep/b.txt can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
    }
}
