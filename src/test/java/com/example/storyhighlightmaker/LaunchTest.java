/*
 * Robolectric test of the splash screen: a timer on the main looper ends it, hides its spinner,
 * opens home and finishes it. Time is moved forward by hand, so the test pins the delay between
 * 8000 and 8600 ms.
 */
package com.example.storyhighlightmaker;

import android.content.Intent;
import android.view.View;

import com.example.storyhighlightmaker.Activity.LoadingActivity;
import com.example.storyhighlightmaker.Activity.MainActivity;
import com.example.storyhighlightmaker.Ads.AdsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void freshHelper() {
        // This class does not extend Screens, so it clears the shared helper itself.
        AdsHelper.instance = null;
    }

    @Test
    public void splashOpensHomeWhenItsTimerEnds() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View spinner = splash.findViewById(R.id.avi);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // Back during the splash is expected to change nothing, as the checks after 8000 ms show.
        splash.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A total of 8600 ms has passed, so the timer has fired; its end hides the spinner and
        // starts home from the application context.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, spinner.getVisibility());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
