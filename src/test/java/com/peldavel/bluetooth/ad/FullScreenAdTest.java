/*
 * Runs HomeActivity through setup, a stop and restart, and destroy. It checks that exactly one log
 * line under the tag "AD" appears and that no activity is started.
 */
package com.peldavel.bluetooth.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.peldavel.bluetooth.Activities.HomeActivity;
import com.peldavel.bluetooth.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {
    @Test
    public void anAdThatDoesNotFillShowsNothingThroughTheActivitysLife() {
        AppHost.prepare();
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent starts HomeActivity the way the launcher would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        AppHost.idle();
        assertEquals(1, ShadowLog.getLogsForTag("AD").size());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // a stop and start with no ad held, then the end of the activity
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        // Still one line: the restart and the destroy write nothing more under "AD".
        assertEquals(1, ShadowLog.getLogsForTag("AD").size());
    }
}
