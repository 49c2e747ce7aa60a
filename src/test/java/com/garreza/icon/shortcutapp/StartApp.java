/*
 * Prints the first screen, runs the tasks already posted to the main looper without moving the
 * clock, and then, if the splash has finished after starting another activity, builds that
 * activity from the same intent and prints it. Only one hand-over is followed.
 */
package com.garreza.icon.shortcutapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garreza.icon.shortcutapp.ActivityFolder.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, under Robolectric: launches LoadActivity, lets its main
 * looper run through the splash, then opens the screen the splash asked for and prints it.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(LoadActivity.class).setup().get();
        System.out.println("Showing: " + screen.getClass().getSimpleName());

        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        if (screen.isFinishing() && next != null) {
            // The class is loaded by name from the intent's component, so any target works;
            // asSubclass throws ClassCastException if it is not an Activity.
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(nextClass, next).setup().get();
        }
        System.out.println("Showing: " + screen.getClass().getSimpleName());
    }
}
