/*
 * Used as a no-argument callback, it closes the confirm dialog and then logs an analytics event
 * for the cancel choice.
 */
package app.background.collect

import analytics.AppContext
import app.dialog.AppConfirmDialog

class CancelCutoutAction(
   val confirmDialog: AppConfirmDialog
) : () -> Unit {

   override fun invoke() {
      this.confirmDialog.dismissSafely()
      AppContext.logEvent("编辑页_去背景_删除背景_取消_取消", "1.1.0")
   }

}
