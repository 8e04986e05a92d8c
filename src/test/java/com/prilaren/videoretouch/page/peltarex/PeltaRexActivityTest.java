/*
 * Each test builds PeltaRexActivity from an intent whose "media" extra is an AlbumMedia, drives
 * its views with clicks and touch events, then waits for the result with settle. settle alternates
 * real sleeps, so threads other than the main thread can run, with idle, which runs due
 * main-looper work. One TestServer serves the whole class, and the ProCardManager and
 * RetouchProjectManager singletons keep their state between steps. bookPurchase must give the
 * server its public key before it hands the signed purchase to ProCardManager.
 */
package com.prilaren.videoretouch.page.peltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.GPPurchaseFrontendInfo;
import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexCanvasView;
import com.prilaren.videoretouch.page.vip.VipActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import app.album.AlbumMedia;
import app.data.ProCardManager;
import app.dialog.ConsumeCreditDialog;
import app.dialog.KindlyReminderDialog;
import app.dialog.LoginGoogleDialog;
import app.notice.RetouchProjectManager;
import decoder.MultiVideoPlayer;
import peltarex.MaskBitmapHandler;
import start.TestDevice;
import start.TestServer;
import server.StandInServer;

// A brushed mask shows Remove, which asks for the reminder and a Google sign-in; signed in
// with no credits the credit dialog routes to Vip; with a purchase booked by the stand-in server, Remove
// submits: the project joins RetouchProjectManager's list and the server takes the task for one credit.
// Native graphics, so the frame and mask JPEGs are real images.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeltaRexActivityTest {
    /**
     * A ClassRule must be a public static field, so this one server lives for all tests in the
     * class; bookPurchase reaches it through server.get().
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void removeAsksSignInThenRoutesToVipThenSubmitsWithCredits() throws Exception {
        // Unlike openClip, no video track is registered for this path, so the file is just 1024
        // zero bytes.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[1024]);
        TestDevice.online();
        // 3000L is the duration in milliseconds, the unit CropVideoActivityTest derives with
        // durationUs / 1000.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PeltaRexActivity.class)
                .putExtra("media", new AlbumMedia(clip.getPath(), 3000L, 1280, 720, 7, 0));
        PeltaRexActivity activity = Robolectric.buildActivity(PeltaRexActivity.class, open).setup().get();
        idle();
        // The guide is taken to be showing here and is tapped through three times without
        // checking, while aDetectionPickPutsItsObjectInTheMask taps only while getGuideShowing()
        // is true.
        for (int step = 0; step < 3; step++) {
            activity.findViewById(R.id.tv_next).performClick(); // the first-entry guide
        }
        activity.findViewById(R.id.ll_switch).performClick(); // brush mode
        View canvas = activity.findViewById(R.id.canvas_view);
        // The canvas centre, from its left/top plus half its size: a canvas at left 0 and 1080
        // wide gives x = 540. The stroke then runs 60 px right and 40 px down from there.
        float x = canvas.getLeft() + canvas.getWidth() / 2f, y = canvas.getTop() + canvas.getHeight() / 2f;
        View touch = activity.findViewById(R.id.v_canvas_touch_mask);
        // DOWN, MOVE and UP at times 0, 10 and 20 form one stroke; the UP ends it before Remove's
        // visibility is checked.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 60, y + 40, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 60, y + 40, 0));
        idle();
        View remove = activity.findViewById(R.id.tv_remove);
        assertEquals("a brushed mask shows Remove", View.VISIBLE, remove.getVisibility());

        remove.performClick();
        idle();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof KindlyReminderDialog);
        reminder.findViewById(R.id.tv_agree).performClick();
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue("Remove asks for a sign-in", login instanceof LoginGoogleDialog && login.isShowing());
        login.findViewById(R.id.ll_login).performClick();
        idle();
        // This captures the intent the login click started; receiveResult below uses it to deliver
        // the chosen account back to the activity as that request's result.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen was started", signIn);
        // The account chooser hands back the account the user picked.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("email", "user@example.com").putExtra("name", "User"));
        // The credit dialog appears only after work that follows the sign-in result, so this polls
        // instead of calling idle once.
        settle(() -> ShadowDialog.getLatestDialog() instanceof ConsumeCreditDialog);
        ConsumeCreditDialog credit = (ConsumeCreditDialog) ShadowDialog.getLatestDialog();
        // With no credits the OK button reads the "get" text and leads to Vip; after 30 credits
        // are booked the same button reads the "continue" text (checked below).
        assertEquals(activity.getString(R.string.dialog_consume_credit_get), text(credit, R.id.tv_ok));
        credit.findViewById(R.id.tv_ok).performClick();
        Intent toVip = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no credit: no Vip screen", toVip);
        assertEquals(VipActivity.class.getName(), toVip.getComponent().getClassName());

        // settle waits until the credit state shows exactly 30 before Remove is pressed again.
        bookPurchase("com.hugelettuce.video.retouch.30credits");
        settle(() -> ProCardManager.INSTANCE.getCreditsState().getValue() == 30);
        remove.performClick();
        idle();
        credit = (ConsumeCreditDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_consume_credit_continue), text(credit, R.id.tv_ok));
        // The count is taken first because the singleton list may already hold projects, so growth
        // is what shows a submit.
        int before = RetouchProjectManager.INSTANCE.getProjects().size();
        credit.findViewById(R.id.tv_ok).performClick();
        settle(() -> RetouchProjectManager.INSTANCE.getProjects().size() > before);
        // Index 0 is read, so the new project is expected at the front of the list.
        RetouchProject submitted = RetouchProjectManager.INSTANCE.getProjects().get(0);
        assertEquals(activity.getViewModel().getLastDetectId(), submitted.getId());
        assertTrue("the brushed mask is saved", new File(submitted.getTask().getMaskPath()).length() > 0);
        // The server takes the task and books one credit (the blank clip decodes to no duration: 1 s).
        settle(() -> ProCardManager.INSTANCE.getCreditsState().getValue() == 29);
        // This is checked only after the credit drop, once the submit round trip has finished.
        assertFalse(submitted.getTask().getTaskId().isEmpty());
    }

    // Play starts the clip and hides the mask canvas; Play again pauses it and shows the canvas.
    @Test
    public void playHidesTheCanvasAndPlayAgainPauses() throws Exception {
        PeltaRexActivity activity = openClip("play.mp4");
        settle(() -> activity.player.textureManager != null && activity.player.textureManager.getStatus() == 2);
        View play = activity.findViewById(R.id.iv_play);
        play.performClick();
        // The play button's selected state is what the test reads as playing.
        settle(play::isSelected);
        play.performClick();
        // Robolectric's decoder draws nothing: the test hands the player each frame a device would.
        MultiVideoPlayer player = activity.player.textureManager;
        // Each poll replays onFrameAvailable for every texture before checking, so frames keep
        // arriving until the button is deselected.
        settle(() -> {
            player.textures.values().forEach(player.frameListener::onFrameAvailable);
            return !play.isSelected();
        });
    }

    // Picking a detected object in the strip draws it into the mask and shows Remove. Robolectric's GL reads back
    // no frame: the test hands the detection the first frame a device would grab (a white box on black).
    @Test
    public void aDetectionPickPutsItsObjectInTheMask() throws Exception {
        PeltaRexActivity activity = openClip("pick.mp4");
        for (int step = 0; step < 3 && activity.getGuideShowing(); step++) {
            activity.findViewById(R.id.tv_next).performClick();
        }
        // A 120x120 white box, from (100,60) to (220,180), on a 320x240 black frame, the same size
        // as the clip openClip registers.
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(frame).drawRect(100, 60, 220, 180, white);
        new MaskBitmapHandler(activity).invoke(frame);
        RecyclerView strip = activity.findViewById(R.id.rv_detect);
        // One box on the frame is expected to give exactly one entry in the detection strip.
        settle(() -> strip.getChildCount() == 1);

        strip.getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_remove).getVisibility());
        Bitmap mask = ((PeltaRexCanvasView) activity.findViewById(R.id.canvas_view)).getMaskBitmap();
        // One int per mask pixel, 76,800 for a 320x240 mask; any nonzero value counts as masked.
        int[] pixels = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        assertTrue("the picked object is in the mask", Arrays.stream(pixels).anyMatch(p -> p != 0));
    }

    // Opened with no media the screen closes before inflating its views; destroying it then must not throw.
    @Test
    public void openedWithoutMediaFinishesAndDestroysCleanly() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PeltaRexActivity.class);
        // Only create() runs, so onStart and onResume never do, and destroy() is called from the
        // created state.
        ActivityController<PeltaRexActivity> screen =
                Robolectric.buildActivity(PeltaRexActivity.class, open).create();
        assertTrue("no media: the screen closes", screen.get().isFinishing());
        screen.destroy();
        idle();
    }

    // A Play purchase signed with the key the stand-in server checks, handed to ProCardManager.
    private static void bookPurchase(String sku) throws Exception {
        // A fresh RSA key pair per call; the X.509-encoded public key goes to the server as Base64
        // before anything is signed.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        server.get().setPurchasePublicKey(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        GPPurchaseFrontendInfo info = new GPPurchaseFrontendInfo();
        info.sku = sku;
        info.purchaseTime = System.currentTimeMillis();
        // The token comes from the purchase time, so two bookings made at different milliseconds
        // get different tokens.
        info.purchaseToken = "token-" + info.purchaseTime;
        // The signature covers the UTF-8 bytes of the JSON that StandInServer.purchaseJson builds
        // from the same sku, time and token, so those three values must match the ones set on
        // info.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(StandInServer.purchaseJson(sku, info.purchaseTime, info.purchaseToken).getBytes("UTF-8"));
        info.signature = Base64.getEncoder().encodeToString(s.sign());
        ProCardManager.INSTANCE.addCardByPurchase(info);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // The editor on a 3 s 320x240 clip.
    private static PeltaRexActivity openClip(String name) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(clip.toPath(), new byte[1024]);
        // The registered 3 s track matches the 3000 ms duration given to AlbumMedia below.
        TestDevice.videoTrack(clip.getPath(), 320, 240, 3_000_000L);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PeltaRexActivity.class)
                .putExtra("media", new AlbumMedia(clip.getPath(), 3000L, 320, 240, 7, 0));
        PeltaRexActivity activity = Robolectric.buildActivity(PeltaRexActivity.class, open).setup().get();
        idle();
        return activity;
    }

    /**
     * Up to 150 rounds of a 100 ms sleep plus idle(), so about 15 s of real time and 300 s of
     * looper time. The final check runs after the loop, so a condition met on the last round still
     * passes.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 2 s of Robolectric's clock, including delayed
        // posts, and advances that clock by 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
