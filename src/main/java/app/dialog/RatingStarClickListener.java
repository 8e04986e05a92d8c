/*
 * Updates the rating dialog when the star at a zero-based index is tapped: it enables the rate
 * button, shows the matching emoji, highlights stars up to that index, stores the selection and
 * logs the rating band.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;

import analytics.AppContext;
import com.hugelettuce.video.retouch.R;

import java.util.Iterator;

public final class RatingStarClickListener implements View.OnClickListener {
   public final int index;
   public final RateStarDialog2 owner;

   public RatingStarClickListener(RateStarDialog2 owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public final void onClick(View view) {
      RateStarDialog2 dialog = this.owner;
      int index = this.index;
      dialog.getBinding().tvRate.setEnabled(true);
      dialog.getBinding().ivEmoji.setImageResource(((Number)dialog.getEmojiResIds().get(index)).intValue());
      Iterator<ImageView> iterator = dialog.getStarViews().iterator();
      int i;
      // Every star is cleared first, so a lower rating picked after a higher one leaves no stale
      // highlights; i ends at 0, ready for the next loop.
      while (true) {
         boolean hasNext = iterator.hasNext();
         i = 0;
         if (!hasNext) {
            break;
         }
         iterator.next().setSelected(false);
      }
      // Highlight every star up to and including the clicked one.
      if (index >= 0) {
         while (true) {
            dialog.getStarViews().get(i).setSelected(true);
            if (i == index) {
               break;
            }
            i++;
         }
      }
      dialog.setSelectedStar(index);
      // Indexes 3 and 4 form the upper band. For 0 to 2 the rate button text is also reset; for
      // example, tapping the third star gives index 2, selects stars 0 to 2 and takes the else
      // branch.
      if (index >= 3) {
         AppContext.logEvent("\u8bc4\u661f\u8fc7\u6ee4\u5f39\u7a97_4_5\u661f", "1.1.0");
      } else {
         dialog.getBinding().tvRate.setText(R.string.rate);
         AppContext.logEvent("\u8bc4\u661f\u8fc7\u6ee4\u5f39\u7a97_1_3\u661f", "1.1.0");
      }
   }
}
