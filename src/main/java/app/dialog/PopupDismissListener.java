/*
 * Runs the tutorial dialog's finish callback whenever that dialog is dismissed, by any route.
 */
package app.dialog;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
   public final TutorialDialog owner;

   public PopupDismissListener(TutorialDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      TutorialDialog dialog = this.owner;
      dialog.getOnFinish().invoke();
   }
}
