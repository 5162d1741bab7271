/*
 * Drives the rate prompt through repeated launches of HomeActivity, reading and seeding its
 * counters in the "Rate" shared preferences. launch() starts a fresh activity and returns the
 * prompt found by its dialog tag, or null. newDay() rewrites LastDate so that the next launch
 * counts a new day.
 */
package com.peldavel.bluetooth.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rate prompt HomeActivity shows after each counted day of use (interval 1). */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {
    private SharedPreferences rate;
    private HomeActivity activity;

    @Before
    public void setUp() {
        AppHost.prepare();
        rate = RuntimeEnvironment.getApplication().getSharedPreferences("Rate", 0);
    }

    @Test
    public void promptsOnTheLaunchAfterADayOfUseIsCounted() {
        // the first day counts as day 0, and a new user is never asked
        assertNull(launch());
        assertNull(launch());
        assertEquals(0, rate.getInt("LastDay", -1));
        newDay();
        assertNull(launch());
        assertEquals(1, rate.getInt("LastDay", -1));
        // LastDay reached 1 on the previous launch, yet the prompt appears only on the launch
        // after the one that counted the day.
        DialogFragment prompt = launch();
        assertNotNull(prompt);

        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        // The neutral button puts LastDay back to 0, so the next launch shows no prompt.
        assertEquals(0, rate.getInt("LastDay", -1));
        assertNull(launch());
    }

    @Test
    public void giveFeedbackOpensTheStoreAndEndsThePrompts() throws Exception {
        // Starts as a returning user already at day 1, so the very first launch shows the prompt.
        rate.edit().putBoolean("NewUser", false).putInt("LastDay", 1).commit();
        DialogFragment prompt = launch();
        // The browser is installed after launch but before the click, so an app is there to take
        // the store intent that the button starts.
        AppHost.installBrowser();

        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.peldavel.bluetooth", started.getDataString());
        assertTrue(rate.getBoolean("HasRated", false));
        newDay();
        // With HasRated set, even a new day brings no prompt.
        assertNull(launch());
    }

    private DialogFragment launch() {
        activity = AppHost.launch();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RateApp.RateAppFragment.DIALOG_TAG);
    }

    private void newDay() {
        rate.edit().putString("LastDate", "yesterday").commit();
    }
}
