package com.peldavel.bluetooth.host;

import com.peldavel.bluetooth.Activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: Robolectric, its host here, creates HomeActivity from the launcher intent with
 * Bluetooth on and the stand-ins in place, then a screenshot of the screen is saved.
 * Run: mvn -B test -Dtest=Start (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost.prepare();
        HomeActivity activity = AppHost.launch();
        File png = AppHost.screenshot(activity, "start");
        System.out.println("Screenshot: " + png);
    }
}
