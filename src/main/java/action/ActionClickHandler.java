/*
 * Click listener that runs the action picked by a kind number fixed at construction. Kind 3 moves
 * the tutorial pager forward one page, with target cast to a TutorialActivity. Any other kind does
 * nothing.
 */
package action;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prilaren.videoretouch.page.tutorial.TutorialActivity;

public final class ActionClickHandler implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public ActionClickHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
      case 3: {
         // The tutorial's next-page arrow; the last page stays where it is.
         TutorialActivity activity = (TutorialActivity) this.target;
         ViewPager2 pager = activity.binding.pager;
         // The last page index is the number of video paths minus one, so with 4 paths a click on
         // page 3 is ignored.
         if (pager.getCurrentItem() < activity.getVideoPaths().size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
         }
         return;
      }
      default:
         return;
      }
   }
}
