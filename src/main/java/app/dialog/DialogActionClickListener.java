/*
 * Routes a click by kind code: 0 closes a rating dialog and logs two events, 1 finishes an
 * activity, and every other value shares the displayed media from the share page to one fixed app
 * package.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import analytics.AppContext;
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity;
import com.prilaren.videoretouch.page.share.ShareActivity;
import app.album.AlbumMedia;
import app.media.Sharer;

import java.io.File;

public final class DialogActionClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public DialogActionClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         SafeDialog dialog = (RateStarDialog)this.target;
         dialog.dismissSafely();
         AppContext.logEvent("\u975e\u6fc0\u52b1\u6027\u8bc4\u661f_\u5f39\u7a97_\u7a0d\u540e", "1.0.0");
         AppContext.logEvent("\u5e38\u89c4\u8bc4\u661f\u5f39\u7a97_\u7a0d\u540e", "1.1.0");
         return;
      }
      case 1: {
         Activity activity = (RenraRelActivity)this.target;
         activity.finish();
         return;
      }
      default: {
         ShareActivity activity = (ShareActivity)this.target;
         AppContext.logShareClick();
         AlbumMedia media = activity.media;
         String path = media.path;
         // Sharing is skipped if the media file no longer exists on disk, so the click then only
         // logs.
         if (new File(path).exists()) {
            Sharer sharer = activity.getPlayerHolder();
            AlbumMedia current = activity.media;
            // The second argument is 1 for a photo and 0 for a video.
            sharer.share(current.path, activity.isPhoto ? 1 : 0, "com.instagram.android");
         }
         return;
      }
      }
   }
}
