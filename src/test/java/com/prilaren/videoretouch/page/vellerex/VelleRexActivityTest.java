package com.prilaren.videoretouch.page.vellerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.album.AlbumMedia;
import app.data.DispatchTask;
import app.erase2.EraseTaskManager;
import ui.detect.DetectAdapter;

// A photo opened as the Album opens it (feature 3): detection finds the two objects, "select all" marks
// them on the mask (clearing the mask unmarks them), Remove inpaints them away (the masked pixels change, the rest stay), undo and redo step
// back and forth, Save writes a PNG of the result and opens Share.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VelleRexActivityTest {

    /**
     * The steps depend on each other: each click needs the state that the previous await reached.
     */
    @Test
    public void detectSelectClearRemoveUndoRedoAndSave() throws Exception {
        VelleRexActivity activity = openPhoto();
        await(() -> activity.getViewModel().getDetectResults().getValue().size() == 2);
        // Index 1 must be the blue square: its 100 px are under half (450) of the red square's
        // 900.
        assertTrue(activity.getViewModel().getDetectResults().getValue().get(1).isPasserby());

        activity.binding.editLayout.binding.f.performClick(); // select all
        await(() -> activity.binding.tvRemove.getVisibility() == View.VISIBLE);
        activity.binding.ivClearMask.performClick(); // cleared (confirmed): nothing left to remove
        // Clearing asks first; only the dialog's confirm clears the mask.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // INVISIBLE, not GONE, is the expected hidden state.
        assertTrue(await(() -> activity.binding.tvRemove.getVisibility() == View.INVISIBLE));
        activity.binding.editLayout.binding.f.performClick();
        // Waiting on the file too: Remove has to find the mask saved after the reselect.
        await(() -> EraseTaskManager.currentState.getDetects().get(0).getSelect()
                && BitmapFactory.decodeFile(EraseTaskManager.currentState.getPath()) != null); // the mask is saved
        assertEquals(View.VISIBLE, activity.binding.tvRemove.getVisibility());
        activity.binding.tvRemove.performClick();
        // (35,35) lies inside the red square, which spans 20..50 on both axes.
        await(() -> activity.getPreviewBitmap().getPixel(35, 35) != Color.RED);
        Bitmap result = activity.getPreviewBitmap();
        // Every unmasked neighbour is GRAY (0x88 per channel), so each average is exactly GRAY
        // again.
        assertEquals(Color.GRAY, result.getPixel(35, 35));
        // (95,60) lies inside the blue square (90..100, 55..65).
        assertEquals(Color.GRAY, result.getPixel(95, 60));
        // (5,5) and (110,10) are outside both objects and must come back unchanged.
        assertEquals(Color.GRAY, result.getPixel(5, 5));
        assertEquals(Color.GRAY, result.getPixel(110, 10));

        activity.binding.ivUndo.performClick(); // the objects are back, then gone again
        assertTrue(await(() -> activity.getPreviewBitmap().getPixel(35, 35) == Color.RED));
        activity.binding.ivRedo.performClick();
        assertTrue(await(() -> activity.getPreviewBitmap().getPixel(35, 35) == Color.GRAY));

        activity.binding.ivExport.performClick();
        // peek leaves the intent queued for the get.
        Intent share = await(() -> shadowOf(activity).peekNextStartedActivity() != null)
                ? shadowOf(activity).getNextStartedActivity() : null;
        assertNotNull("Save opened no screen", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        AlbumMedia saved = share.getParcelableExtra("media");
        Bitmap png = BitmapFactory.decodeFile(saved.path);
        assertTrue(saved.path.endsWith(".png"));
        // The full width of the 120 px photo, not a preview size.
        assertEquals(120, png.getWidth());
        assertEquals(Color.GRAY, png.getPixel(35, 35));
        // (25,25) is inside the red square too; it is only checked not to be red.
        assertNotEquals(Color.RED, png.getPixel(25, 25));
    }

    @Test
    public void aDetectLabelNotYetLaidOutStillGetsItsTextFitted() throws Exception {
        VelleRexActivity activity = openPhoto();
        DetectAdapter adapter = activity.binding.editLayout.adapter;
        assertTrue(await(() -> adapter.getItems().size() == 2));
        // a fresh row of the detection list, bound but not laid out yet: its label is 0 px wide
        DetectAdapter.DetectViewHolder row = (DetectAdapter.DetectViewHolder)
                adapter.onCreateViewHolder(activity.binding.editLayout.binding.j, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(0, row.getBinding().tvLabel.getWidth());
        // the label fit DetectAdapter posts for the row must return instead of spinning forever (run on its
        // own thread: Robolectric's timeout only interrupts, and the loop never checks for that)
        Thread fit = new Thread(new DispatchTask(row, adapter.getItems().get(0), 1));
        // A daemon thread cannot keep the test JVM alive if the loop never ends.
        fit.setDaemon(true);
        fit.start();
        // Bounded wait: after 10 s, isAlive tells whether the fit returned.
        fit.join(10_000);
        assertFalse("the label fit never returned for a 0 px wide label", fit.isAlive());
    }

    // A 120x80 grey photo with a red and a blue object, opened as the Album opens it.
    private static VelleRexActivity openPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap src = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        // The corner pixel (0,0) is grey, which makes grey the background for the detection
        // shadow.
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Right and bottom are exclusive: 20..49, so 30x30 = 900 px.
        canvas.drawRect(20, 20, 50, 50, paint);
        paint.setColor(Color.BLUE);
        // 10x10 = 100 px, under half of the red square.
        canvas.drawRect(90, 55, 100, 65, paint);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the exact colours survive for the pixel checks.
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelleRexActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("media", new AlbumMedia(photo.getPath(), 0L, 120, 80, -1, 2));
        return Robolectric.buildActivity(VelleRexActivity.class, intent).setup().get();
    }

    /**
     * Up to 50 rounds of 100 ms real sleep plus 500 ms of looper clock. Running out does not fail,
     * so the result is returned for callers to assert.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100); // decoding, detection and inpaint run on background threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return done.getAsBoolean();
    }
}
