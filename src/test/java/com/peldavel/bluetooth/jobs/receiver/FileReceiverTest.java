/*
 * Checks that a thumbnail already in this phone's cache for the peer is shown as it is and not
 * fetched again. Two photos of the same red are written, and a green thumbnail is left in the
 * cache for one of them. The app is then launched and connected to the looped-back peer. The list
 * must show green for the cached photo and red for the new one. The cached file's modification
 * time must not change, which shows it was not rewritten.
 */
package com.peldavel.bluetooth.jobs.receiver;

import static com.peldavel.bluetooth.fragments.ContentFragmentTest.image;
import static com.peldavel.bluetooth.fragments.ContentFragmentTest.shows;
import static com.peldavel.bluetooth.fragments.ContentFragmentTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.host.MediaStoreStandIn;
import com.peldavel.bluetooth.host.PeerPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The existence check: a thumbnail already in the peer's cache is not sent again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileReceiverTest {

    @Test
    public void aCachedThumbnailIsShownWithoutBeingSentAgain() throws Exception {
        AppHost.prepare();
        Context context = RuntimeEnvironment.getApplication();
        // Both photos are red, so green in the list can only come from the cache.
        MediaStoreStandIn.photo("DCIM/cached.jpg", 0xffe53935);
        MediaStoreStandIn.photo("DCIM/new.jpg", 0xffe53935);
        // An earlier visit left cached.jpg's thumbnail in this phone's cache for the peer.
        File cached = new File(context.getCacheDir(), PeerPhone.NAME + "/cache/cached.jpg");
        cached.getParentFile().mkdirs();
        // Green marks the cached copy apart from the red source photo.
        Bitmap old = Bitmap.createBitmap(150, 110, Bitmap.Config.ARGB_8888);
        old.eraseColor(0xff43a047);
        try (FileOutputStream out = new FileOutputStream(cached)) {
            old.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Kept so the end of the test can tell whether the file was written again.
        long written = cached.lastModified();
        // Granted before launch, so the app starts with storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity activity = AppHost.launch();
        AppHost.connect(activity);
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Waits until both photos have rows in the list before the images are checked.
        waitForList(list, 2);
        assertTrue(shows(image(list, "cached.jpg"), 0xff43a047));
        assertTrue(shows(image(list, "new.jpg"), 0xffe53935));
        // An unchanged modification time means the cached thumbnail was not overwritten by a new
        // transfer.
        assertEquals(written, cached.lastModified());
    }
}
