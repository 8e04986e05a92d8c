/*
 * Resets the tutorial dialog to its first step when it is shown, then fills in that step's tip
 * text and mask image.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.TextView;

import com.prilaren.videoretouch.App;
import app.data.FileCache;

public final class PopupShowListener implements DialogInterface.OnShowListener {
   public final TutorialDialog owner;

   public PopupShowListener(TutorialDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      TutorialDialog dialog = this.owner;
      // Index 0 must be set before the next button is updated and before the lists are read,
      // because both read the dialog's current index.
      dialog.setIndex(0);
      dialog.updateNextButton();
      TextView tipText = dialog.getBinding().tvExplain;
      int intValue = ((Number)dialog.getMaskResIds().get(dialog.getIndex())).intValue();
      String string = App.Companion.getContext().getString(intValue);
      tipText.setText(string);
      dialog.getBinding().ivMask.setVisibility(0);
      dialog.getBinding().ivMask.setImageResource(((Number)dialog.getImageResIds().get(dialog.getIndex())).intValue());
      // Starts preloading every title through FileCache and reports through the dialog's
      // step-ready callback.
      FileCache.INSTANCE.preloadAll(dialog.getTitles().toArray(new String[0]), dialog.getStepReadyCallback());
   }
}
