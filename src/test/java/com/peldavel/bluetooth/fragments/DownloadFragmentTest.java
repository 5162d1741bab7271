/*
 * Tests the downloads screen on files written into the app's download folder, each with a Download
 * row stored as the receiver stores it. setUp launches HomeActivity, connects the client to the
 * peer's address, waits for the link and registers a viewer for any type. Each test calls received
 * for its files and then open, which sends the open-download action and waits for the expected row
 * count. The tests cover saving to Pictures after a storage request, the type used for Word and
 * Excel files, delete with undo and delayed removal, and newest-first order with live progress.
 */
package com.peldavel.bluetooth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.data.Device;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.host.PeerPhone;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.recyclerview.PageAdapter;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Download;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The downloads screen on files received from the connected peer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    private Context context;
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    /**
     * Set by open and null before it, so item, menu and the row clicks need open to have run
     * first.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // on a phone the public folders are in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        activity = controller.get();
        AppHost.idle();
        ConnectionManagerFactory.createManager(context).getClient()
                .connect(new Device(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PeerPhone.ADDRESS)));
        // The connection is awaited through isConnected rather than assumed to be up once connect
        // returns.
        AppHost.waitUntil("connected", () -> ConnectionManagerFactory.createManager(context).isConnected());
        // A viewer for every type is registered so the open clicks in each test have an activity
        // to start.
        AppHost.installApp(Intent.ACTION_VIEW, "*/*");
    }

    @Test
    public void saveAsksForStorageThenMovesThePhotoToPicturesAndItStillOpens() throws Exception {
        // Files are stored with state 2 here. movie.mp4 in the order test gets 5 and is then
        // treated as still receiving.
        Download photo = received("photo.jpg", 2);
        open(1);
        menu(0, R.id.save);
        // The first save only requests storage permission. Nothing is moved until the result is
        // delivered below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // a second tap asks while the first request is open: the system answers it with no results
        menu(0, R.id.save);
        AppHost.idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered once, for the first request, and the save then proceeds.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The saved copy is expected under Pictures, in a folder named after the app.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name) + "/photo.jpg");
        // Polls until the file exists and the row's state has changed to 7.
        AppHost.waitUntil("saved", () -> saved.exists() && item(0).getState() == 7);
        // The original in the downloads folder is gone, so the save is a move, not a copy.
        assertFalse(new File(photo.getPath()).exists());
        snackbar(context.getString(R.string.file_saved, "photo.jpg"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // After the move, a tap opens the uri of the saved path instead of the old download path.
        assertEquals(StorageUtil.getUri(saved.getAbsolutePath(), context), started.getData());
    }

    @Test
    public void aWordOrExcelFileOpensAsItsDocumentType() throws Exception {
        received("notes.docx", 2);
        received("sums.xls", 2);
        open(2);
        // sums.xls was stored second and sits at position 0, following the newest-first order.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("application/vnd.ms-excel", shadowOf(activity).getNextStartedActivity().getType());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndTheFileUnlessUndone() throws Exception {
        File song = new File(received("song.mp3", 2).getPath());
        open(1);
        menu(0, R.id.delete);
        confirm();
        // Deleting hides the row at once; the file itself is still on disk at this point.
        AppHost.waitUntil("removed", () -> list.getAdapter().getItemCount() == 0);
        snackbar(context.getString(R.string.file_deleted, "song.mp3"))
                .findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppHost.waitUntil("back", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(song.exists());

        menu(0, R.id.delete);
        confirm();
        AppHost.waitUntil("removed again", () -> list.getAdapter().getItemCount() == 0);
        snackbar(context.getString(R.string.file_deleted, "song.mp3"));
        // Runs the main looper eleven seconds ahead so the delayed removal can run, after which
        // the file must disappear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppHost.waitUntil("file deleted", () -> !song.exists());
    }

    @Test
    public void rowsShowNewestFirstWithProgressAndAReceivedFileOpens() throws Exception {
        Download song = received("song.mp3", 2);
        Download movie = received("movie.mp4", 5);
        open(2);
        // movie.mp4 was stored after song.mp3 and is first in the list.
        assertEquals(movie.getId(), item(0).getId());
        // the receiver reports progress as the bytes come in
        movie.setProgress(0.5f);
        // The same Download, now with progress set, is delivered under DownloadFragment's response
        // code. The row must update to it without reopening the screen.
        Response.deliver(context, movie, DownloadFragment.RESPONSE_CODE);
        AppHost.idle();
        assertEquals(0.5f, item(0).getProgress(), 0f);
        View receiving = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, receiving.findViewById(R.id.progress).getVisibility());
        receiving.performClick();
        // A row still receiving starts nothing on a tap.
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StorageUtil.getUri(song.getPath(), context), started.getData());
        // song.mp3 opens as audio, at the uri of its download path.
        assertEquals("audio/*", started.getType());
    }

    /** A file the peer sent, in the downloads folder, with its row as the receiver stores it. */
    private Download received(String name, int state) throws Exception {
        // A 1024-byte file of zeros; its length becomes the row's size.
        File file = new File(StorageUtil.getDownloadPath(context), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        Download download = new Download(file.getPath());
        download.setState(state);
        download.setSize(file.length());
        Store.getStore(context).dao().addDownload(download);
        return download;
    }

    /** Opens the screen as the download notification does. */
    private void open(int rows) {
        // The action goes to the running activity through newIntent, as a second launch would
        // deliver it.
        controller.newIntent(new Intent("ume.action.OPEN_DOWNLOAD"));
        AppHost.idle();
        // The list is read from whatever fragment now fills the container, because open replaces
        // the screen.
        list = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getView().findViewById(R.id.recycler);
        AppHost.waitUntil("rows", () -> list.getAdapter().getItemCount() == rows);
        // Idles once more after the count matches, before the tests look up view holders by
        // position.
        AppHost.idle();
    }

    private Download item(int position) {
        return ((PageAdapter<Download>) list.getAdapter()).getDelegateItem(position);
    }

    private void menu(int position, int item) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.overFlow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item must be visible in the menu, because calling the listener directly would
        // otherwise reach a hidden entry.
        assertTrue(popup.getMenu().findItem(item).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private void confirm() {
        AppHost.idle();
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getChildFragmentManager().getFragments().get(0);
        alert.getDialog().findViewById(R.id.done).performClick();
    }

    /** Waits until the bar with this text shows (bars queue one at a time). */
    private View snackbar(String text) {
        View container = activity.findViewById(R.id.snackContainer);
        // Makes up to 40 checks 250 ms apart, ten seconds of looper time, since an earlier bar
        // must leave before this one shows.
        for (int i = 0; i < 40; i++) {
            TextView shown = container.findViewById(com.google.android.material.R.id.snackbar_text);
            if (shown != null && shown.getText().toString().equals(text))
                return (View) shown.getParent();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        throw new AssertionError("no snackbar " + text);
    }
}
