package com.prilaren.videoretouch.page.peltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.vip.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.album.AlbumMedia;
import app.media.export.PreviewHost;
import decoder.VideoPlayer;
import start.TestDevice;

// A 45 s clip opens whole in the AI-erase trim screen (cap 30 s); Continue refuses it with the length
// message. Dragging the right handle trims it to 30 s, and Continue exports that range through the preview's
// own player, GL thread, encoder and muxer (on Robolectric's codec/EGL stand-ins) and opens AI erase with the
// written file. The credit button opens the credit packs.
@RunWith(RobolectricTestRunner.class)
public class CropVideoActivityTest {

    @Test
    public void continueRefusesAClipOverTheCapAndExportsTheTrimmedRange() throws Exception {
        CropVideoActivity crop = openPreview("clip.mp4", 45_000_000L).get();

        crop.binding.llCredit.performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());

        crop.binding.tvContinue.performClick();
        assertEquals(1f, crop.binding.tvLengthToast.getAlpha(), 0f);
        assertEquals(crop.getString(R.string.activity_crop_video_length), crop.binding.tvLengthToast.getText().toString());
        assertNull(crop.videoPlayer);

        View right = crop.binding.rightMark;
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 290, 10, 0));
        assertEquals(30_000_000L, crop.binding.cropMantleView.getEndTime());

        crop.binding.tvContinue.performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(crop).getNextStartedActivity();
        }
        assertNotNull("the export opened no screen", next);
        assertEquals(PeltaRexActivity.class.getName(), next.getComponent().getClassName());
        AlbumMedia trimmed = next.getParcelableExtra("media");
        assertTrue("no output file", new File(trimmed.path).exists());
        assertEquals(30_000_000L, trimmed.getDuration());
        assertTrue(crop.isFinishing());
    }

    // Back closes the trim screen; its preview player then stays where it was and decodes nothing more.
    @Test
    public void backClosesTheScreenWithItsPreviewStopped() throws Exception {
        ActivityController<CropVideoActivity> screen = openPreview("back.mp4", 10_000_000L);
        PreviewHost preview = screen.get().editorController;
        VideoPlayer player = preview.player;
        long position = player.currentTime;
        screen.get().binding.ivBack.performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        TestDevice.assertPlayedNoFurther(preview, player, position);
    }

    // The trim screen on a 320x240 clip of the given length, once its preview is ready.
    private static ActivityController<CropVideoActivity> openPreview(String name, long durationUs) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(clip.toPath(), new byte[1024]);
        TestDevice.videoTrack(clip.getPath(), 320, 240, durationUs);

        Intent intent = new Intent().putExtra("func", 0)
                .putExtra("media", new AlbumMedia(clip.getPath(), durationUs / 1000, 320, 240, 7, 0));
        ActivityController<CropVideoActivity> screen = Robolectric.buildActivity(CropVideoActivity.class, intent).setup();
        CropVideoActivity crop = screen.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(crop.binding.svVideo).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) { // the device makes the preview surface
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 240);
        }
        for (int i = 0; i < 100 && !crop.editorController.readyFlags[0]; i++) {
            Thread.sleep(50);
        }
        idle();
        assertTrue("the preview never got ready", crop.editorController.readyFlags[0]);
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
