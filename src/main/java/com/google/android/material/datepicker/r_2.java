package com.google.android.material.datepicker;

import android.view.View;

import java.io.File;

import analytics.AppContext;
import app.album.AlbumMedia;
import app.data.AppStatePrefs;
import app.dialog.RateStarDialog;
import app.media.DirectoryNames;
import app.media.Sharer;
import com.prilaren.videoretouch.page.share.ShareActivity;

/**
 * One click listener type holding a target and a kind; the kind picks which action onClick
 * performs on the target.
 */
public final class r_2 implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public r_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      // Any kind other than 1 takes the default branch, so target must be a ShareActivity there.
      switch (this.kind) {
         case 1: {
            // Rate: counts as rated and opens this app's store page.
            RateStarDialog dialog = (RateStarDialog) this.target;
            // Rating is recorded on the click itself, before the store page opens.
            AppStatePrefs.prefs.putBoolean("hasRate", true);
            DirectoryNames.openMarket(dialog.getContext(), dialog.getContext().getPackageName());
            dialog.dismiss();
            return;
         }
         default: {
            // Reels: shares the saved file to Instagram when it still exists.
            ShareActivity activity = (ShareActivity) this.target;
            AppContext.logShareClick();
            AlbumMedia media = activity.media;
            // A file deleted since saving is skipped without notice, but the click has already
            // been logged.
            if (new File(media.path).exists()) {
               Sharer sharer = activity.getPlayerHolder();
               // The type argument is 1 for a photo and 0 for a video.
               sharer.share(media.path, activity.isPhoto ? 1 : 0, "com.instagram.android");
            }
            return;
         }
      }
   }
}
