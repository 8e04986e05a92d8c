package app.dialog;

import android.content.DialogInterface;

/**
 * Registered as the rate dialog's dismiss listener; it keeps the owner but does nothing with it.
 */
public final class ReviewDialogDismissListener implements DialogInterface.OnDismissListener {
   public final RateStarDialog2 owner;

   public ReviewDialogDismissListener(RateStarDialog2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      // Nothing to do when the dialog is dismissed.
   }
}
