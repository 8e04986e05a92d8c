package androidx.appcompat.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prilaren.videoretouch.bean.task.RetouchTask;
import com.prilaren.videoretouch.page.share.ShareActivity;

import app.notice.RetouchManager;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class g1_2 implements Runnable {
   public final int kind;
   public final Object target;

   public g1_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.kind) {
         case 3: {
            // A saved photo is shown in place of the video view, fitted into the container.
            ShareActivity activity = (ShareActivity) this.target;
            // A new view on every run; running twice stacks a second image over the first.
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The video view is hidden first; the image fills the container in both axes.
            activity.r.sv.setVisibility(View.GONE);
            activity.r.flContainer.addView(image, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Glide ties the load to the activity's lifecycle, so it stops if the page is
            // destroyed.
            Glide.with(activity).load(activity.media.path).into(image);
            break;
         }
         case 4:
            // Tells the task's listener about its new error.
            RetouchManager.INSTANCE.notifyTaskUpdate((RetouchTask) this.target);
            break;
         default:
            break;
      }
   }
}
