/*
 * A callback for confirming the reset. It marks the shared flag true. If an export task exists, it
 * cancels and clears that task unless the task's state is 3, in which case it only closes the
 * confirm dialog. It then logs an analytics event.
 */
package app.background.collect

import analytics.AppContext
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import app.dialog.AppConfirmDialog
import kotlin.jvm.internal.Ref

class ResetCutoutAction(
   val flag: Ref.BooleanRef,
   val activity: BackgroundRemoveActivity,
   val confirmDialog: AppConfirmDialog
) : () -> Unit {

   override fun invoke() {
      // The flag is a BooleanRef held by whoever built this action, so they see this change after
      // the callback runs.
      this.flag.element = true
      val activity = this.activity
      val exportTask = activity.exportTask
      if (exportTask != null) {
         if (exportTask.state != 3) {
            exportTask.cancel()
            activity.exportTask = null
         } else {
            this.confirmDialog.dismissSafely()
         }
      }
      AppContext.logEvent("编辑页_去背景_删除背景_取消_好的", "1.1.0")
   }

}
