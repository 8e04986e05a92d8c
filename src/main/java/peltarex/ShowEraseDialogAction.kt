package peltarex

import app.dialog.ConsumeCreditDialog
import app.permission.PermissionRequester.NoOpAction as NoopAction
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity

class ShowEraseDialogAction(private val activity: PeltaRexActivity) {

    operator fun invoke() {
        // The page count from the view model is the credit amount the dialog shows. Confirming
        // runs PeltaRexLaunchAction, and cancelling does nothing.
        ConsumeCreditDialog.show(
            activity,
            activity.viewModel.getPageCount(),
            PeltaRexLaunchAction(activity),
            NoopAction
        )
    }
}
