/*
 * Checks the screen HomeActivity opens on: the fragment container holds a ContentFragment tagged
 * "2", and the bottom navigation has the image item selected.
 */
package com.peldavel.bluetooth.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.fragments.ContentFragment;
import com.peldavel.bluetooth.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void startsOnTheImageTab() {
        HomeActivity activity = AppHost.launch();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof ContentFragment);
        // Both the tag and the bottom bar's selection are asserted, so the shown fragment and the
        // selected tab must agree right after launch.
        assertEquals("2", shown.getTag());
        BottomNavigationView bottomNav = activity.findViewById(R.id.bottomNav);
        assertEquals(R.id.image, bottomNav.getSelectedItemId());
    }
}
