package common;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.prilaren.videoretouch.page.share.ShareActivity;

import app.album.AlbumMedia;

/**
 * One layout action per kind: 2 sizes the share screen's video view to the media's aspect ratio
 * fitted into its container, once the container has been laid out.
 */
public final class DecodeTask implements Runnable {
   public final int kind;
   public final Object target;

   public DecodeTask(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.kind) {
      case 2:
      default: {
         ShareActivity activity = (ShareActivity) this.target;
         FrameLayout container = activity.r.flContainer;
         AlbumMedia media = activity.media;
         int w = container.getWidth();
         int h = container.getHeight();
         // Without a known size the view keeps filling the container.
         if (w <= 0 || h <= 0 || media.width <= 0 || media.height <= 0) {
            return;
         }
         float ratio = media.width / (float) media.height;
         int viewWidth = w;
         int viewHeight = Math.round(w / ratio);
         // A video relatively wider than the container fills its width; otherwise its height.
         if (viewHeight > h) {
            viewHeight = h;
            viewWidth = Math.round(h * ratio);
         }
         activity.r.sv.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER));
         return;
      }
      }
   }
}
