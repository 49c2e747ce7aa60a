/*
 * Checks that the splash screen, LoadActivity, starts HomeScreenActivity and finishes, both when
 * every ad load fails and when the start ad is served. The paused main looper lets a test move the
 * clock by set amounts. Pausing the Choreographer ties frame-driven animations to that clock, so
 * the test can tell whether the animation chain or the start ad's close opened the home screen.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @After
    public void tearDown() {
        AdRequest.serveAds = false;
    }

    private LoadActivity assertHomeOpenedWithin(long seconds) {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // idleFor(0) runs only work that is already due, so in the no-ad test the home screen must
        // open without the clock moving at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        assertEquals(HomeScreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }

    /** With no ad served, the animations alone lead to the home screen; they run to their end. */
    @Test
    public void splashHandsOverToHomeScreen() {
        assertHomeOpenedWithin(0);
    }

    /** The animations step with the clock, so within 1 s only the start ad's close opens home. */
    @Test
    public void startAdClosesIntoHomeScreen() {
        AdRequest.serveAds = true;
        // While paused, the Choreographer delivers frames only as the clock advances, so
        // animations take their real duration instead of ending at once.
        ShadowChoreographer.setPaused(true);
        LoadActivity splash = assertHomeOpenedWithin(1);

        // The animation chain still ends later, but the home screen is not opened a second time.
        // The clock moves in small steps, so the chain plays on to its end.
        for (int step = 0; step < 75; step++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // getNextStartedActivity removes the intent it returns, so after the first start was
        // consumed above, null means home was not started again.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
