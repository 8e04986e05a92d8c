/*
 * Click listener that runs the action picked by a kind number fixed at construction, with target
 * cast to the activity that kind expects. Kind 3 moves the tutorial pager back one page. Kind 5
 * toggles the task preview between pause and play, based on the view model's processing flow.
 * Other kinds do nothing.
 */
package action;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prilaren.videoretouch.page.main.PreviewTaskActivity;
import com.prilaren.videoretouch.page.tutorial.TutorialActivity;

public final class ActionClickListener implements View.OnClickListener {
   public final int kind;
   /**
    * Must be the activity type its kind casts to, or the click throws ClassCastException.
    */
   public final Object target;

   public ActionClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
      case 3: {
         // The tutorial's previous-page arrow; the first page stays where it is.
         TutorialActivity activity = (TutorialActivity) this.target;
         ViewPager2 pager = activity.binding.pager;
         if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
         }
         return;
      }
      case 5: {
         // The task preview's play button: pauses a running preview, else plays it.
         PreviewTaskActivity activity = (PreviewTaskActivity) this.target;
         if (activity.getTaskViewModel().getProcessingFlow().getValue()) {
            activity.pausePlayback();
         } else {
            activity.startPlayback();
         }
         return;
      }
      default:
         return;
      }
   }
}
