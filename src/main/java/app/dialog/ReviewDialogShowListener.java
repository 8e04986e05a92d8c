/*
 * When the rating dialog appears, logs a show event and launches a RateStarCoroutine in the
 * dialog's lifecycle scope with the default start mode, so the coroutine runs under that scope.
 */
package app.dialog;

import android.content.DialogInterface;

import analytics.AppContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ReviewDialogShowListener implements DialogInterface.OnShowListener {
   public final RateStarDialog2 owner;

   public ReviewDialogShowListener(RateStarDialog2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      RateStarDialog2 dialog = this.owner;
      AppContext.logEvent("\u8bc4\u661f\u8fc7\u6ee4\u5f39\u7a97_\u51fa\u73b0", "1.1.0");
      BuildersKt.launch(dialog.getLifecycleScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RateStarCoroutine(dialog, null));
   }
}
