/*
 * A click listener holding a target and a kind; the switch has only a default branch, so every
 * kind toggles playback on the target ShareActivity.
 */
package clicks;

import android.view.View;

import com.prilaren.videoretouch.page.share.ShareActivity;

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
      // The share screen's play button toggles the preview.
      default: {
         // A target that is not a ShareActivity throws ClassCastException here.
         ShareActivity activity = (ShareActivity)this.target;
         activity.togglePlay();
         return;
      }
      }
   }
}
