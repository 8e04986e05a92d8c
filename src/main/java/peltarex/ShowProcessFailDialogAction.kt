/*
 * Builds a new failure dialog on each call, wires the caller's retry and return actions to its
 * retry and cancel callbacks, then shows it.
 */
package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import app.dialog.ProcessFailDialog

class ShowProcessFailDialogAction(
    private val activity: PeltaRexActivity,
    private val eraseAgainAction: () -> Unit,
    private val returnAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        val dialog = ProcessFailDialog(activity)
        dialog.onRetry = eraseAgainAction
        dialog.onCancel = returnAction
        dialog.show()
    }
}
