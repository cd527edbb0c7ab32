package com.zenvidex.mame4droid;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* What the tests do as a user would: open a game from the list, wait for the app. */
final class Screens {
    static File rom(String name) {
        return new File(Environment.getExternalStorageDirectory(), "DEVEMU1/roms/" + name);
    }

    static void placeRom(String name) throws Exception {
        rom(name).getParentFile().mkdirs();
        assertTrue(rom(name).createNewFile());
    }

    /* Starts the game list and taps the game at position; returns the game screen that the tap starts,
       with what that screen started on opening (the permission request) left out. */
    static ActivityController<GameDescription> openGame(int position) {
        ActivityMainDinio list = Robolectric.buildActivity(ActivityMainDinio.class).setup().get();
        shadowOf((ListView) list.findViewById(R.id.gamesList)).performItemClick(position);
        ActivityController<GameDescription> screen = Robolectric.buildActivity(GameDescription.class, nextStarted()).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return screen;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /* Runs the main looper's tasks one by one, and waits for other threads, until done says so. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) Thread.sleep(5);
            else looper.runOneTask();
        }
    }
}
