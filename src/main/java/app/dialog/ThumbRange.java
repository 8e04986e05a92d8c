package app.dialog;

import android.view.View;

import com.prilaren.videoretouch.App;

/**
 * Click handler chosen by kind; target must match that kind's expected type.
 */
public final class ThumbRange implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public ThumbRange(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
      case 1: {
         // The tutorial's next button: the last step closes the dialog (its dismiss listener runs
         // the finish callback), any other step moves on to the next one.
         TutorialDialog dialog = (TutorialDialog) this.target;
         // An index at or past the last title closes the dialog, so the lists are never read
         // beyond their end.
         if (dialog.getIndex() >= dialog.getTitles().size() - 1) {
            dialog.dismiss();
            return;
         }
         dialog.setIndex(dialog.getIndex() + 1);
         dialog.updateNextButton();
         // The text comes from getMaskResIds at the new index, so that list needs at least as many
         // entries as getTitles.
         dialog.getBinding().tvExplain.setText(App.appContext.getString(dialog.getMaskResIds().get(dialog.getIndex())));
         dialog.showStep();
         return;
      }
      default:
         return;
      }
   }
}
