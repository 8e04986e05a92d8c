package com.prilaren.videoretouch.page.renrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import app.data.FileCache;
import app.dialog.SimpleDialog;
import app.dialog.TutorialDialog;
import org.robolectric.shadows.ShadowDialog;
import java.nio.file.Files;
import java.nio.file.Path;
import com.prilaren.videoretouch.page.share.ShareActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.album.AlbumMedia;
import app.media.export.PlayerEngine;
import decoder.VideoPlayer;
import app.renrarel.RenraRelViewModel;
import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel;
import com.prilaren.videoretouch.view.VideoColorMarkView;
import start.TestDevice;
import start.TestServer;

// The fast-erase screen opens on a trimmed clip (one box spanning it), the user adds boxes up to the device's cap (one
// more is refused), undoes one (redo lights up), and Export runs the clip through the blur into the encoder and opens Share
// with the output, which stays when Share covers the editor; a second export keeps its file too. Dragging a box's
// scale handle resizes the box with its corner under the finger.
// The tutorial button shows the fast-erase tutorial, whose clip comes from the CDN into the player; Got it closes.
@RunWith(RobolectricTestRunner.class)
public class RenraRelActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    static final String CLIP = "/storage/emulated/0/DCIM/Camera/clip.mp4";

    @Test
    public void boxesAddedToTheCapOneUndoneThenExportOpensShareWithTheOutputAndASecondExportKeepsItsFileToo() throws Exception {
        ActivityController<RenraRelActivity> editor = open();
        RenraRelActivity activity = editor.get();
        waitFor(() -> activity.getViewModel().getFrames().getValue().size() == 1);

        int cap = activity.seekStepCount; // from the device's performance rank
        for (int i = 1; i < cap; i++) {
            activity.findViewById(R.id.add_frame).performClick();
        }
        idle();
        assertEquals(cap, activity.getViewModel().getFrames().getValue().size());
        assertEquals(cap, activity.binding.seekbar.getMantleInfoBeanList().size());
        assertTrue(activity.binding.undo.isSelected());
        activity.findViewById(R.id.add_frame).performClick();
        SimpleDialog limit = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can add at most " + cap + " frames.", limit.getBinding().contentView.getText().toString());
        limit.dismiss();
        activity.findViewById(R.id.undo).performClick();
        idle();
        assertEquals(cap - 1, activity.getViewModel().getFrames().getValue().size());
        assertEquals(cap - 2, activity.getViewModel().getFrames().getValue().get(cap - 2).getId()); // the last box went
        assertTrue(activity.binding.redo.isSelected());

        activity.findViewById(R.id.export).performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null
                && ShareActivity.class.getName().equals(share[0].getComponent().getClassName()));
        AlbumMedia output = share[0].getParcelableExtra("media");
        assertNotNull(output);
        // The muxer made the file; Robolectric's stand-in encoder takes no frames from its input surface, so it
        // stays empty here.
        assertTrue(output.path, output.path.contains("/VideoRetouch/") && new File(output.path).exists());
        assertEquals(640, output.width);

        editor.pause().stop(); // Share covers the editor, whose onStop stops its export session on the GL thread
        waitFor(() -> activity.timelineDelegate.getValue().cancelled);
        assertTrue(new File(output.path).exists());
        editor.restart().resume();
        activity.findViewById(R.id.export).performClick();
        waitFor(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        AlbumMedia second = share[0].getParcelableExtra("media");
        assertTrue(second.path, !second.path.equals(output.path) && new File(second.path).exists());
    }

    @Test
    public void draggingTheScaleHandleResizesTheBoxWithItsCornerUnderTheFinger() throws Exception {
        RenraRelActivity activity = open().get();
        waitFor(() -> activity.binding.canvas.frameViews.get(0) != null);
        View box = activity.binding.canvas.frameViews.get(0);
        int[] at = new int[2];
        box.findViewById(R.id.iv_scale).getLocationInWindow(at);
        float x = at[0] + 12, y = at[1] + 12;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, x + 25, y + 15);
        touch(activity, MotionEvent.ACTION_MOVE, x + 50, y + 30);
        touch(activity, MotionEvent.ACTION_UP, x + 50, y + 30);
        idle();
        box.getLocationInWindow(at);
        assertEquals(x + 50, at[0] + box.getWidth(), 1.5f);
        assertEquals(y + 30, at[1] + box.getHeight(), 1.5f);
    }

    @Test
    public void tappingABoxsTagWhereALaterBoxOverlapsItsStartKeepsThePickedBoxSelected() throws Exception {
        RenraRelActivity activity = open().get();
        RenraRelViewModel viewModel = activity.getViewModel();
        waitFor(() -> activity.binding.seekbar.getMantleInfoBeanList().size() == 1);
        viewModel.seekTo(300_000L); // as dragging the play pole does
        activity.findViewById(R.id.add_frame).performClick(); // box 1: 0.3 s to the end
        viewModel.seekTo(100_000L);
        activity.findViewById(R.id.add_frame).performClick(); // box 2: 0.1 s to the end, selected
        idle();
        // Box 1 does not cover 0.1 s, so picking it seeks to its start, which box 2 covers too.
        VideoColorMarkView marks = activity.binding.seekbar.colorMarkView;
        int[] at = new int[2];
        marks.getLocationInWindow(at);
        float x = at[0] + marks.toStartX(activity.binding.seekbar.getMantleInfoBeanList().get(1));
        float y = at[1] + marks.getHeight() / 2f;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        idle();
        assertEquals(300_000L, (long) viewModel.getCurrentTime().getValue());
        assertEquals(1, (int) viewModel.getSelectedFrameId().getValue());
    }

    @Test
    public void pressingTheRightHandleAndMovingZeroPixelsKeepsTheBoxsEndTime() throws Exception {
        RenraRelActivity activity = open().get();
        waitFor(() -> activity.binding.seekbar.getMantleInfoBeanList().size() == 1);
        // A full-length box's right handle sits past the strip's edge, so the box first ends mid-clip,
        // as a right-handle drag leaves it through onMantleChanged.
        activity.getViewModel().replaceFrame(new RenraRelEditFrameModel(0, 0.25f, 0.25f, 0.5f, 0.5f, 0f, 0L, 250_000L));
        idle();
        View handle = activity.binding.seekbar.selectedMantleView.rightView;
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        idle();
        assertEquals(250_000L, activity.getViewModel().getFrames().getValue().get(0).getEndTime());
    }

    // Back closes the editor; its player then stays where it was and decodes nothing more.
    @Test
    public void backClosesTheEditorWithItsPlayerStopped() throws Exception {
        ActivityController<RenraRelActivity> editor = open();
        PlayerEngine engine = editor.get().player;
        waitFor(() -> engine.readyFlags[1]);
        VideoPlayer player = engine.player;
        long position = player.currentTime;
        editor.get().binding.back.performClick();
        assertTrue(editor.get().isFinishing());
        editor.pause().stop().destroy();
        TestDevice.assertPlayedNoFurther(engine, player, position);
    }

    private static void touch(RenraRelActivity activity, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tutorialButtonPlaysTheTutorialClipFromTheCdnAndGotItCloses() throws Exception {
        String clipName = "res/tutorial/dialog/tutorial_fast_eraser_en.mp4";
        Path cdn = Files.createTempDirectory("cdn");
        Path clip = cdn.resolve("your_cdn_app_name/" + clipName);
        Files.createDirectories(clip.getParent());
        Files.write(clip, new byte[1024]);
        server.get().setFilesDir(cdn);
        String local = FileCache.INSTANCE.resolvePath(clipName);
        TestDevice.videoTrack(local, 640, 360, 500_000L);
        RenraRelActivity activity = open().get();
        activity.findViewById(R.id.tutorial).performClick();
        TutorialDialog dialog = (TutorialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_tutorial_fast_erase_text), dialog.getBinding().tvExplain.getText().toString());
        assertEquals(activity.getString(R.string.got_it), dialog.getBinding().tvNext.getText().toString());
        waitFor(() -> local.equals(dialog.getPlayer().label) && dialog.getPlayer().player != null);
        assertEquals(1024, new File(local).length());
        dialog.getBinding().tvNext.performClick();
        assertFalse(dialog.isShowing());
    }

    private static ActivityController<RenraRelActivity> open() {
        TestDevice.videoTrack(CLIP, 640, 360, 500_000L);
        // As CropResultHandler opens it after the trim.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenraRelActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("media", new AlbumMedia(CLIP, 500L, 640, 360, 7, 0));
        return Robolectric.buildActivity(RenraRelActivity.class, intent).setup();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50); // the player and the encoder run on the GL thread
            idle();
            met = done.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
