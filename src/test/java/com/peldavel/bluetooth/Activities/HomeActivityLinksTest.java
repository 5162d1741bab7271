/*
 * Checks the drawer's link items on HomeActivity. With no browser installed, a tap starts nothing
 * and shows the no_browser snackbar. Once a browser is installed, each item starts an ACTION_VIEW
 * intent whose data begins with its expected page.
 */
package com.peldavel.bluetooth.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's web links and "rate". */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityLinksTest {
    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void linksOpenInTheBrowserOrSayThereIsNone() throws Exception {
        HomeActivity activity = AppHost.launch();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.sideNavigation)).getMenu();
        drawer.performIdentifierAction(R.id.website, 0);
        AppHost.idle();
        // Website is tried first, while no app can view the page, so nothing may be started and
        // the message goes to a snackbar instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView bar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.no_browser), bar.getText().toString());

        AppHost.installBrowser();
        // The two arrays are paired by index, so links[i] must open pages[i]; website is tried
        // again here, now with a browser present.
        int[] links = {R.id.fb, R.id.policy, R.id.survey, R.id.website, R.id.rate};
        String[] pages = {"https://www.facebook.com/", "https://vendor.example/", "https://forms.gle/",
                "http://vendor.example/", "http://play.google.com/store/apps/details?id=com.peldavel.bluetooth"};
        for (int i = 0; i < links.length; i++) {
            drawer.performIdentifierAction(links[i], 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            // Only the first pages[i].length() characters are compared, so anything appended after
            // the expected prefix still passes.
            assertEquals(pages[i], started.getDataString().substring(0, pages[i].length()));
        }
    }
}
