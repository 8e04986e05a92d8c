package listeners;

import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity;

/**
 * Click handler chosen by kind; target must match that kind's expected type.
 */
public final class PlayClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public PlayClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      // The demo's play button: pauses while the video plays (the canvas is hidden then), else
      // plays.
      default: {
         PeltaRexDemoActivity activity = (PeltaRexDemoActivity)this.target;
         if (activity.getViewModel().getHideCanvasState().getValue()) {
            activity.pausePreview();
         } else {
            activity.getPreviewHost().startPlayback();
         }
         return;
      }
      }
   }
}
