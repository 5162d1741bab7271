/*
 * Opens the credit page from the side drawer and checks that it lists 14 rows. Tapping the first
 * row shows the no_browser snackbar while no browser is installed; once AppHost.installBrowser
 * adds an http and https viewer, the same tap starts an ACTION_VIEW intent for the author's page.
 */
package com.peldavel.bluetooth.fragments.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditFragmentTest {
    @Before
    public void setUp() {
        // Every test starts from a freshly prepared host.
        AppHost.prepare();
    }

    @Test
    public void tapOpensTheAuthorsPageOrSaysThereIsNoBrowser() throws Exception {
        HomeActivity activity = AppHost.launch();
        NavigationView drawer = activity.findViewById(R.id.sideNavigation);
        // Performs the drawer's credit item as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.credit, 0);
        AppHost.idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getView().findViewById(R.id.recycler);
        assertEquals(14, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idle();
        // With no browser installed, no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView bar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.no_browser), bar.getText().toString());

        // Adds an activity that handles ACTION_VIEW for http and https addresses.
        AppHost.installBrowser();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.flaticon.com/authors/designer-alpha", started.getDataString());
    }
}
