/*
 * Runnable that runs one of five actions chosen by kind. The actions check a thumbnail collector's
 * brake, size the preview texture view to the project's aspect ratio, start exporting a finished
 * retouch task by merging three video files, detach the preview GL thread's surface texture, or
 * resize the seek bar's color mark view. Kinds 0, 2 and any value other than 1, 3, 4 and 5 run the
 * seek bar branch.
 */
package androidx.activity;

import android.graphics.Rect;
import android.view.TextureView;
import android.view.ViewGroup;

import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.bean.task.RetouchTask;
import com.prilaren.videoretouch.page.main.PreviewTaskActivity;
import com.prilaren.videoretouch.view.VideoColorMarkView;
import com.prilaren.videoretouch.view.VideoSeekBar;

import databinding.ActivityPreviewTaskBinding;
import app.media.export.MergeVideoDrawer;
import app.media.export.PreviewView;
import app.media.export.RecordSession;
import geometry.PointDistance;
import app.media.FileUtil;
import app.media.ScreenUtil;
import app.notice.ExportProgressListener;
import app.notice.TaskRunner;
import app.thumb.ThumbClient;
import ui.ViewUtil;

import kotlin.jvm.internal.Intrinsics;

public final class n_2 implements Runnable {
   public final int kind;
   public final Object target;

   public n_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 1:
            ((ThumbClient.AlignThumbRange)this.target).owner.checkBrake("brake while collecting thumb 1.");
            break;
         case 3:
            PreviewTaskActivity activity = (PreviewTaskActivity)this.target;
            PreviewTaskActivity.Companion companion = PreviewTaskActivity.Companion;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            RetouchProject project = activity.getTaskViewModel().getProject();
            // Only the width is cast, so the division is done in float. For example, 1920 by 1080
            // gives about 1.778. A height of 0 yields Infinity or NaN.
            float ratio = (float)project.getWidth() / project.getHeight();
            ActivityPreviewTaskBinding previewBinding = activity.binding;
            // The binding is read again before each use, and each read throws through
            // throwUninitializedProperty if it is null.
            if (previewBinding != null) {
               int width = previewBinding.previewContainer.getWidth();
               ActivityPreviewTaskBinding heightBinding = activity.binding;
               if (heightBinding != null) {
                  // Fits the video's aspect ratio into the preview container.
                  Rect rect = PointDistance.fitRect(width, heightBinding.previewContainer.getHeight(), ratio);
                  previewBinding = activity.binding;
                  if (previewBinding != null) {
                     TextureView svVideo = previewBinding.textureView;
                     Intrinsics.checkNotNullExpressionValue(svVideo, "svVideo");
                     // The texture view takes the fitted rectangle's width and height, which may
                     // be smaller than the container on one axis.
                     ViewUtil.setSize(svVideo, rect.width(), rect.height());
                     break;
                  }

                  Intrinsics.throwUninitializedProperty("r");
                  throw null;
               }

               Intrinsics.throwUninitializedProperty("r");
               throw null;
            }

            Intrinsics.throwUninitializedProperty("r");
            throw null;
         case 4:
            RetouchTask task = (RetouchTask)this.target;
            Intrinsics.checkNotNullParameter(task, "$task");
            TaskRunner runner = TaskRunner.INSTANCE;
            // Export starts only for a task in process state 9 with no error. Any other task is
            // left untouched, and onFailure is not called.
            if (task.getProcessState() == 9 && !task.hasError()) {
               // All three files must exist. If any one is missing, onFailure is invoked with the
               // task instead of exporting.
               if (FileUtil.fileExists(task.getVideoPath()) && FileUtil.fileExists(task.getResultOutputPath()) && FileUtil.fileExists(task.getResultMaskPath())) {
                  // The global exporting flag is set before the drawer and session are built.
                  TaskRunner.exporting = true;
                  MergeVideoDrawer drawer = new MergeVideoDrawer();
                  // Texture slots 0, 1 and 2 receive the source video, the result output and the
                  // result mask, in that order.
                  drawer.addTexture(task.getVideoPath(), 0);
                  drawer.addTexture(task.getResultOutputPath(), 1);
                  drawer.addTexture(task.getResultMaskPath(), 2);
                  RecordSession session = new RecordSession(drawer);
                  // The session is set to wait for frames before the listener is attached, and the
                  // listener receives the task, drawer and session it reports progress for.
                  session.waitForFrames = true;
                  drawer.listener = new ExportProgressListener(task, drawer, session);
               } else {
                  TaskRunner.onFailure.invoke(task);
               }
            }
            break;
         case 5:
            ((PreviewView)this.target).glThread.setSurfaceTexture(null);
            break;
         default:
            VideoSeekBar seekBar = (VideoSeekBar)this.target;
            int defaultValue = VideoSeekBar.DEFAULT_VALUE;
            // Nothing is resized once the host is destroyed.
            if (seekBar.isHostDestroyed()) {
               return;
            }

            VideoColorMarkView colorMarkView = seekBar.colorMarkView;
            // The mark view is resized only when it has a seek bar, because that seek bar's height
            // and thumbnail width are both read below.
            if (colorMarkView.seekBar != null) {
               // The width is duration divided by 1,000,000, times the seek bar height (at least
               // 40), times 20, capped at 100000 dp in pixels and truncated to int. For example, a
               // duration of 3,000,000 with a height of 30 gives 3 × 40 × 20 = 2400 pixels.
               int markWidth = (int)Math.min(seekBar.duration / 1000000.0F * Math.max(colorMarkView.seekBar.getHeight(), 40) * 20.0F, ScreenUtil.dpToPx(100000.0F));
               ViewGroup.LayoutParams params = colorMarkView.getLayoutParams();
               params.width = markWidth;
               colorMarkView.setLayoutParams(params);
               // The thumbnail view's current width is passed on after the new layout params are
               // set.
               colorMarkView.setThumbnailViewWidth(colorMarkView.seekBar.thumbnailView.getWidth());
            }
      }

   }
}
