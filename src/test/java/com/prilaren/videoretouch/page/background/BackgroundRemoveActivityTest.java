package com.prilaren.videoretouch.page.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.hugelettuce.video.retouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.album.AlbumMedia;
import start.TestDevice;
import app.dialog.ProgressDialog;
import app.media.export.ExportPipeline;

// The background screen opened on a clip (as the trim screen opens it). Delete background starts the
// cutout with a progress dialog; its cancel asks first, "No" keeps it running, "Yes" cancels it and the
// cutout end closes both dialogs, leaving the screen out of edit mode.
@RunWith(RobolectricTestRunner.class)
public class BackgroundRemoveActivityTest {

    @Test
    public void cutoutStartsWithProgressAndCancelCloses() throws Exception {
        BackgroundRemoveActivity activity = open("bg.mp4");
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.binding.flCanvas.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 240);
        }
        for (int i = 0; i < 100 && !activity.player.readyFlags[0]; i++) {
            Thread.sleep(50);
        }
        idle();

        activity.binding.ivBackgroundRemove.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        ((ProgressDialog) progress).getBinding().cancel.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_cancel).performClick(); // "No": the cutout goes on
        assertFalse(confirm.isShowing());
        assertTrue(progress.isShowing());
        ((ProgressDialog) progress).getBinding().cancel.performClick();
        confirm.findViewById(R.id.tv_confirm).performClick(); // "Yes": cancelled
        assertNull(activity.exportTask);
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse("the cutout end never closed the progress", progress.isShowing());
        assertFalse(activity.getViewModel().editMode.getValue());
    }

    // The cutout model is not on this device, so loading it fails; the loader must still give up
    // the pipeline's lock.
    @Test
    public void missingModelLeavesPipelineLockFree() throws Exception {
        BackgroundRemoveActivity activity = open("bg2.mp4");
        idle();

        activity.binding.ivBackgroundRemove.performClick();
        ExportPipeline pipeline = activity.exportTask;
        // Runs after the loader on the same single-thread executor.
        pipeline.encodeExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        assertFalse(pipeline.reentrantLock.isLocked());
    }

    // The background screen on a 3 s 320x240 clip of the given name.
    private static BackgroundRemoveActivity open(String name) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(clip.toPath(), new byte[1024]);
        TestDevice.videoTrack(clip.getPath(), 320, 240, 3_000_000L);
        Intent intent = new Intent().putExtra("media", new AlbumMedia(clip.getPath(), 3_000L, 320, 240, 7, 0));
        return Robolectric.buildActivity(BackgroundRemoveActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
