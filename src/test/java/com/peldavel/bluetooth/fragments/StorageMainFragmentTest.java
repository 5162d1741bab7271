package com.peldavel.bluetooth.fragments;

import static com.peldavel.bluetooth.fragments.ContentFragmentTest.image;
import static com.peldavel.bluetooth.fragments.ContentFragmentTest.row;
import static com.peldavel.bluetooth.fragments.ContentFragmentTest.shows;
import static com.peldavel.bluetooth.fragments.ContentFragmentTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.host.MediaDecoderStandIn;
import com.peldavel.bluetooth.host.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The storage tab: the peer's folders one level at a time, with breadcrumbs and thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaDecoderStandIn.class)
public class StorageMainFragmentTest {
    private HomeActivity activity;

    @Test
    public void opensFoldersOneLevelAtATimeAndGoesBackUp() throws Exception {
        AppHost.prepare();
        // Each media file is seeded with its own colour, so a thumbnail can be traced to its file.
        MediaStoreStandIn.photo("DCIM/Camera/IMG_100.jpg", 0xff1e88e5);
        MediaDecoderStandIn.video("Movies/clip.mp4", 0xffff6f00);
        MediaDecoderStandIn.song("Music/song.mp3", 0xff00897b);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = AppHost.launch();
        AppHost.connect(activity);
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.storage);
        // The roots: shared storage, data, system.
        AppHost.waitUntil("storage tab", () -> folder() != null && folder().getView() != null);
        // The roots list three rows.
        waitForList(list(), 3);
        File storage = Environment.getExternalStorageDirectory();
        open(storage.getName(), 3);
        open("Movies", 1);
        assertTrue(shows(image(list(), "clip.mp4"), 0xffff6f00));
        RecyclerView crumbs = activity.findViewById(R.id.backStackRecycler);
        assertEquals(View.VISIBLE, crumbs.getVisibility());
        // Two breadcrumbs: the shared storage root and Movies.
        assertEquals(2, crumbs.getAdapter().getItemCount());
        assertEquals("Movies", ((TextView) crumbs.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Back from Movies lands on shared storage, which again lists three rows.
        back(3);
        open("Music", 1);
        assertTrue(shows(image(list(), "song.mp3"), 0xff00897b));
        back(3);
        open("DCIM", 1);
        open("Camera", 1);
        assertTrue(shows(image(list(), "IMG_100.jpg"), 0xff1e88e5));
        // A third crumb was added for Camera.
        assertEquals(3, crumbs.getAdapter().getItemCount());
        // Back from Camera to DCIM's single row, then to shared storage, then to the roots, where
        // the breadcrumbs are hidden.
        back(1);
        back(3);
        back(3);
        assertEquals(View.GONE, crumbs.getVisibility());
    }

    private Fragment folder() {
        StorageMainFragment main = (StorageMainFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        return main.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private RecyclerView list() {
        return folder().requireView().findViewById(R.id.recycler);
    }

    private void open(String name, int count) {
        Fragment shown = folder();
        row(list(), name).performClick();
        // Opening a folder replaces the child fragment, so a change of identity marks the new
        // folder.
        AppHost.waitUntil(name + " open", () -> folder() != shown);
        waitForList(list(), count);
    }

    private void back(int count) {
        Fragment shown = folder();
        activity.onBackPressed();
        AppHost.waitUntil("back", () -> folder() != shown);
        waitForList(list(), count);
    }
}
