/*
 * Robolectric test of the splash screen's first-run flow. On the first launch it taps Continue
 * until an intent for the home screen appears, then checks the tap count, the target and tab
 * extras, and that the first-run preference was cleared. A second launch must start the home
 * screen directly, exactly once.
 */
package com.prilaren.videoretouch.page.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.data.AppStatePrefs;

// The real App starts, the intro shows on the first run and Continue through its pages opens
// the home screen on tab 0; a later start goes straight to the home screen.
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsTheIntroThenContinueOpensMainAndLaterRunsSkipIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.cl_splash).getVisibility());
        Intent main = null;
        int clicks = 0;
        // Capped at five taps so a screen that never moves on ends the loop. The counter also
        // counts the final tap, the one that opened the home screen.
        while (main == null && clicks++ < 5) {
            // Not the last page yet: Continue only turns the page.
            splash.findViewById(R.id.tv_continue).performClick();
            idle();
            main = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("Continue never opened the home screen", main);
        // One tap per intro page: for example, three pages need two page turns plus one final tap.
        assertEquals(splash.adapter.getItemCount(), clicks);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("tab", -1));
        // The default of true means a missing key would fail this check as well as an unchanged
        // one.
        assertFalse(AppStatePrefs.prefs.getBoolean("firstSplashKey", true));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent direct = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), direct.getComponent().getClassName());
        // A second queued intent would mean the home screen was started twice.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
