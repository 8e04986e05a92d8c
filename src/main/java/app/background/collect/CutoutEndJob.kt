/*
 * Runs when decoding ends and closes both the progress and confirm dialogs. The activity's view
 * model confirms the cutout only when the end cause's error code is 1000. Any other cause just
 * leaves both dialogs closed.
 */
package app.background.collect

import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import app.decoder.EndCause
import app.dialog.AppConfirmDialog
import app.dialog.ProgressDialog

class CutoutEndJob(
   val progressDialog: ProgressDialog,
   val confirmDialog: AppConfirmDialog,
   val endCause: EndCause,
   val activity: BackgroundRemoveActivity
) {
   suspend fun execute() {
      this.progressDialog.dismissSafely()
      this.confirmDialog.dismissSafely()
      if (this.endCause.errCode == 1000) {
         this.activity.viewModel.confirmCutout()
         return
      }
   }

}
