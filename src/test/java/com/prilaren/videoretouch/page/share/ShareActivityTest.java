/*
 * These Robolectric tests start ShareActivity from the intent built by shareIntent and check what
 * it does through shadows: ShadowDialog records the dialogs shown, and the activity's shadow
 * records the intents it starts. The first test seeds AppStatePrefs and then opens three
 * activities, one after another, from the same intent, so the visit count carries across them and
 * their order matters. After each start or click, idle runs the main-thread work that has been
 * posted, so dialogs and chooser intents appear before the test checks for them.
 */
package com.prilaren.videoretouch.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.videoretouch.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.album.AlbumMedia;
import app.data.AppStatePrefs;
import app.dialog.FeedbackDialog;
import app.dialog.RateStarDialog2;

// Share sends the saved video to the system chooser and goes home; the rating dialog shows on the
// 1st and 3rd visit (not the 2nd), and 4 stars open the store page; 2 stars open Feedback.
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Test
    public void shareSendsTheFileHomeOpensMainAndTheThirdVisitRatesInTheStore() throws Exception {
        AppStatePrefs.prefs.putInt("rateStarCount", 0); // a fresh install: no visit counted, not rated
        AppStatePrefs.prefs.putBoolean("hasRate", false);
        // One intent serves all three visits, so only the saved prefs differ between them.
        Intent visit = shareIntent();
        ShareActivity first = Robolectric.buildActivity(ShareActivity.class, visit).setup().get();
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateStarDialog2 && rate.isShowing());
        ((View) rate.findViewById(R.id.rl_content).getParent()).performClick(); // a tap beside the card closes it
        first.findViewById(R.id.iv_more).performClick();
        // This polls at most 20 times, 50 ms apart, so the background share work gets about a
        // second of real time. peekNextStartedActivity leaves the intent queued for the
        // getNextStartedActivity call below.
        for (int i = 0; i < 20 && shadowOf(first).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50); // ShareTask runs in the background, then starts the chooser on the main thread
            idle();
        }
        // getNextStartedActivity removes the chooser intent from the queue, so the later call
        // after the home click returns only the home intent.
        Intent chooser = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.hugelettuce.video.retouch.fileprovider", stream.getAuthority());
        // The absolute prefix depends on Robolectric's external storage folder, so only the end of
        // the path is compared.
        assertTrue(stream.getPath(), stream.getPath().endsWith("/DCIM/Retouch/out.mp4"));
        first.findViewById(R.id.iv_home).performClick();
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, home.getIntExtra("tab", -1));

        // Clearing the recorded dialogs makes the null check below prove that the second visit
        // showed nothing, instead of returning the first visit's dialog.
        ShadowDialog.reset();
        // The activity is not kept, because only the visit it counts in the prefs matters here.
        Robolectric.buildActivity(ShareActivity.class, visit).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog()); // the 2nd visit asks nothing
        ShareActivity third = Robolectric.buildActivity(ShareActivity.class, visit).setup().get();
        idle();
        // If the third visit showed some other dialog, this cast would throw ClassCastException
        // and fail the test.
        RateStarDialog2 again = (RateStarDialog2) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.iv_star4).performClick();
        again.findViewById(R.id.tv_rate).performClick();
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.hugelettuce.video.retouch", store.getDataString());
        assertTrue(!again.isShowing());
    }

    @Test
    public void twoStarsOpenFeedback() throws Exception {
        // The dialog is built and shown directly, so this test does not depend on the visit count
        // stored in the prefs.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent()).setup().get();
        RateStarDialog2 rate = new RateStarDialog2(share);
        rate.show();
        idle();
        rate.findViewById(R.id.iv_star2).performClick();
        rate.findViewById(R.id.tv_rate).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());
        feedback.findViewById(R.id.tv_go_feedback).performClick();
        Intent next = shadowOf(share).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    // The preview reports 1 s played of the 2 s clip: the seek bar stands at half its 0..100 scale.
    @Test
    public void playbackProgressMovesTheSeekBar() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent()).setup().get();
        // The values are in microseconds: 1,000,000 / 2,000,000 × 100 = 50 on the seek bar's
        // scale.
        share.getPlayerController().playbackListener.onProgress(1_000_000L, 1_000_000L, 2_000_000L);
        idle();
        assertEquals(50f, share.r.videoSeekbar.getProgress(), 0.01f);
    }

    // The exported video in the save folder, as ShareActivity.launch hands it over.
    private static Intent shareIntent() throws Exception {
        // This is the same folder and name that the first test expects at the end of the shared
        // stream's path.
        File out = new File(Environment.getExternalStorageDirectory(), "DCIM/Retouch/out.mp4");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The 256 zero bytes only give the file a non-empty body.
            stream.write(new byte[256]);
        }
        return new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("media", new AlbumMedia(out.getPath(), 2000L, 640, 360, -1, 0));
    }

    private static void idle() {
        // In Robolectric's paused looper this advances the main looper's clock by one second and
        // runs every task due within it, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
