/*
 * Exercises the image, video and audio tabs against media placed on the device before launch. The
 * image list must arrive in pages and end with twenty distinct files. The video and audio rows
 * must show the matching frame or art. A downloaded image must open through a view intent, and a
 * list the peer refused must load once storage is granted. ContactFragmentTest also uses the
 * public static helpers waitForList, shows, row and image, which work on whatever child views the
 * recycler currently holds.
 */
package com.peldavel.bluetooth.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.host.AppHost;
import com.peldavel.bluetooth.host.MediaDecoderStandIn;
import com.peldavel.bluetooth.host.MediaStoreStandIn;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.recyclerview.ItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.HashSet;
import java.util.Set;

/** The image, video and audio tabs: the peer's media with thumbnails, a page at a time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaDecoderStandIn.class)
public class ContentFragmentTest {
    /**
     * Three separate fill colours for photos, video frames and song art, so each thumbnail can be
     * traced to its source by its middle pixel.
     */
    private static final int PHOTO = 0xffe53935, FRAME = 0xffff6f00, ART = 0xff00897b;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // IMG_100.jpg is the first of the twenty in the paging test and the single image the other
        // image tests expect.
        MediaStoreStandIn.photo("DCIM/Camera/IMG_100.jpg", PHOTO);
    }

    @Test
    public void listsThePeersMediaWithThumbnailsAPageAtATime() throws Exception {
        // Adds nineteen more photos, IMG_101 to IMG_119, for twenty in all with the one from
        // setUp.
        for (int i = 1; i < 20; i++) {
            MediaStoreStandIn.photo("DCIM/Camera/IMG_" + (100 + i) + ".jpg", PHOTO);
        }
        MediaDecoderStandIn.video("Movies/clip.mp4", FRAME);
        MediaDecoderStandIn.song("Music/song.mp3", ART);
        // A song with null art, whose row must keep its plain icon.
        MediaDecoderStandIn.song("Music/quiet.mp3", null);
        grantStorage();
        HomeActivity activity = AppHost.launch();
        AppHost.connect(activity);
        RecyclerView images = activity.findViewById(R.id.recycler);
        ItemAdapter<Response> adapter = (ItemAdapter<Response>) images.getAdapter();
        // A page is 3 rows of 3 here; the first pages fill the screen, scrolling brings the rest.
        AppHost.waitUntil("first page", () -> adapter.getItemCount() > 0 && !adapter.isLoading());
        // Holding fewer than twenty after the first load shows the list did not fetch everything
        // at once.
        assertTrue(adapter.getItemCount() < 20);
        AppHost.waitForImages(images);
        assertThumbnails(images, PHOTO);
        // At most three large scrolls, each followed by a wait for the page it triggers. The loop
        // stops early once all twenty are in.
        for (int i = 0; i < 3 && adapter.getItemCount() < 20; i++) {
            images.scrollBy(0, 5000);
            AppHost.waitUntil("next page", () -> !adapter.isLoading());
        }
        waitForList(images, 20);
        // A set of file names: twenty distinct names shows that pages neither repeated nor dropped
        // items.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            names.add(adapter.getItem(i).getFile().getName());
        }
        assertEquals(20, names.size());

        BottomNavigationView tabs = activity.findViewById(R.id.bottomNav);
        // Switching tabs replaces the list, so the recycler is looked up again by id after each
        // switch.
        tabs.setSelectedItemId(R.id.video);
        RecyclerView videos = activity.findViewById(R.id.recycler);
        waitForList(videos, 1);
        assertThumbnails(videos, FRAME);

        tabs.setSelectedItemId(R.id.audio);
        RecyclerView audio = activity.findViewById(R.id.recycler);
        waitForList(audio, 2);
        assertTrue(shows(image(audio, "song.mp3"), ART));
        // No art: the audio icon stays.
        assertFalse(shows(image(audio, "quiet.mp3"), ART));
    }

    @Test
    public void aDownloadedImageOpensOnATap() {
        grantStorage();
        AppHost.installApp(Intent.ACTION_VIEW, "image/*");
        HomeActivity activity = AppHost.launch();
        AppHost.connect(activity);
        RecyclerView images = activity.findViewById(R.id.recycler);
        waitForList(images, 1);
        // Downloads the only image, IMG_100.jpg, through the row's overflow menu.
        images.getChildAt(0).findViewById(R.id.overFlow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.download));
        // The row may be redrawn in a new view, so it is looked up each time.
        AppHost.waitUntil("downloaded", () -> images.getChildAt(0).findViewById(R.id.downloadCheck).isShown()
                && !images.isAnimating());
        images.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        // The data must be a content uri for the copy in the peer's downloads folder, not a file
        // path. The read grant flag lets the viewing app open that uri.
        assertEquals("content://com.peldavel.bluetooth/files/Peer%20Phone/downloads/IMG_100.jpg",
                open.getData().toString());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aListThePeerMayNotReadAsksItsUserThenLoads() {
        // No storage permission is granted before launch here, so the first listing comes back as
        // access denied.
        HomeActivity activity = AppHost.launch();
        AppHost.connect(activity);
        AppHost.waitForSnackbar(activity, "Access denied on the other device");
        ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_action)).performClick();
        // The peer's user is asked, here on this same phone, and grants it.
        AppHost.waitUntil("asked", () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        grantStorage();
        // The result is passed in by hand with 0, the value of PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        AppHost.waitForSnackbar(activity, "Permission granted");
        waitForList(activity.findViewById(R.id.recycler), 1);

        // Nothing to list: the hint says so.
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.video);
        // No video was placed in this test, so the empty view must both carry the hint text and be
        // visible.
        AppHost.waitUntil("hint", () -> ((TextView) activity.findViewById(R.id.empty)).getText().toString()
                .equals("No videos found") && activity.findViewById(R.id.empty).isShown());
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Waits for this exact count with loading finished, so a list still fetching or holding a
     * different count keeps waiting. Row images are then awaited as well.
     */
    public static void waitForList(RecyclerView list, int count) {
        ItemAdapter<?> adapter = (ItemAdapter<?>) list.getAdapter();
        AppHost.waitUntil(count + " items", () -> adapter.getItemCount() == count && !adapter.isLoading());
        AppHost.waitForImages(list);
    }

    public static void assertThumbnails(RecyclerView list, int color) {
        // Checks only the rows attached as child views, not every item the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(shows(list.getChildAt(i).findViewById(R.id.image), color));
        }
    }

    /** Whether the view shows a picture of this color in its middle, as JPEG keeps it. */
    public static boolean shows(ImageView view, int color) {
        // Any drawable that is not a bitmap, including none, counts as not showing the colour, so
        // a placeholder icon fails the match.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is sampled, for example (48, 48) in a 96x96 bitmap.
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel must differ by less than 12. A red of 171 against a target of 160 differs
        // by 11 and passes, while 172 fails.
        return Math.abs(Color.red(shown) - Color.red(color)) < 12
                && Math.abs(Color.green(shown) - Color.green(color)) < 12
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 12;
    }

    /**
     * Searches the attached child views by file name and fails the test when none matches, so a
     * row scrolled off screen is never found.
     */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(name(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    public static ImageView image(RecyclerView list, String name) {
        return row(list, name).findViewById(R.id.image);
    }

    private static String name(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        // The row's adapter position maps it back to its Response item, and that item's file name
        // is what rows are matched on.
        return ((ItemAdapter<Response>) list.getAdapter()).getItem(list.getChildAdapterPosition(row)).getFile().getName();
    }
}
