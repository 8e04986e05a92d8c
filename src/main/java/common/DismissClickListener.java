package common;

import android.app.Activity;
import android.view.View;

import com.prilaren.videoretouch.page.main.PreviewTaskActivity;
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity;
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;
import com.prilaren.videoretouch.page.share.ShareActivity;

import erase.EraseStore;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler chosen by kind; target must match that kind's expected type.
 */
public final class DismissClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public DismissClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 2: {
         PeltaRexActivity activity = (PeltaRexActivity)this.target;
         Intrinsics.checkNotNullParameter(activity, "this$0");
         // Undo: the step before the current one; loadInfos ignores null when there is none.
         activity.pausePlayback();
         activity.getViewModel().loadInfos(EraseStore.INSTANCE.infos());
         return;
      }
      case 3: {
         CropVideoActivity activity = (CropVideoActivity)this.target;
         Intrinsics.checkNotNullParameter(activity, "this$0");
         // The play button's selected state tells whether the preview is running.
         if (activity.binding.ivPlay.isSelected()) {
            activity.resetPlayback();
         } else {
            activity.editorController.resumeRender();
            activity.binding.ivPlay.setSelected(true);
         }
         return;
      }
      case 5: {
         Activity activity = (PreviewTaskActivity)this.target;
         activity.finish();
         return;
      }
      default: {
         Activity activity = (ShareActivity)this.target;
         activity.finish();
         return;
      }
      }
   }
}
