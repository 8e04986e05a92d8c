/*
 * A no-argument callback that clears the view model's mask, then dismisses the confirm dialog it
 * was built with.
 */
package app.vellerex

import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import app.dialog.AppConfirmDialog

class ClearEraseStateAction(private val activity: VelleRexActivity, private val listener: AppConfirmDialog) : () -> Unit {
    /**
     * 清空消除
     */
    override fun invoke() {
        activity.viewModel.clearMask()
        listener.dismiss()
    }
}
