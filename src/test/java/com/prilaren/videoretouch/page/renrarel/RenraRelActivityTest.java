package com.prilaren.videoretouch.page.renrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hugelettuce.video.retouch.R;
import app.data.FileCache;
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

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.album.AlbumMedia;
import start.TestDevice;
import start.TestServer;

// J8: the fast-erase screen opens on a trimmed clip (one box spanning it), the user adds two boxes, undoes one
// (redo lights up), and Export runs the clip through the blur into the encoder and opens Share with the output.
// J15: the tutorial button shows the fast-erase tutorial, whose clip comes from the CDN into the player; Got it closes.
@RunWith(RobolectricTestRunner.class)
public class RenraRelActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    static final String CLIP = "/storage/emulated/0/DCIM/Camera/clip.mp4";

    @Test
    public void twoBoxesAddedOneUndoneThenExportOpensShareWithTheOutput() throws Exception {
        RenraRelActivity activity = open();
        waitFor(() -> activity.getViewModel().getFrames().getValue().size() == 1);

        activity.findViewById(R.id.add_frame).performClick();
        activity.findViewById(R.id.add_frame).performClick();
        idle();
        assertEquals(3, activity.getViewModel().getFrames().getValue().size());
        assertEquals(3, activity.binding.seekbar.getMantleInfoBeanList().size());
        assertTrue(activity.binding.undo.isSelected());
        activity.findViewById(R.id.undo).performClick();
        idle();
        assertEquals(2, activity.getViewModel().getFrames().getValue().size());
        assertEquals(1, activity.getViewModel().getFrames().getValue().get(1).getId()); // the last box went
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
        RenraRelActivity activity = open();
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

    private static RenraRelActivity open() {
        TestDevice.videoTrack(CLIP, 640, 360, 500_000L);
        // As CropResultHandler opens it after the trim.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenraRelActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("media", new AlbumMedia(CLIP, 500L, 640, 360, 7, 0));
        return Robolectric.buildActivity(RenraRelActivity.class, intent).setup().get();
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
