/*
 * A no-argument callback that only dismisses its confirm dialog.
 */
package app.vellerex

import app.dialog.AppConfirmDialog

class DismissAction(private val listener: AppConfirmDialog) : () -> Unit {

    override fun invoke() {
        listener.dismiss()
    }
}
