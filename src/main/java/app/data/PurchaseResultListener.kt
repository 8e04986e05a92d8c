/*
 * Bridges billing status to the UI. Status 0 sets purchasePending so that ProCardManager's server
 * callback will dispatch its result, then posts the VIP callback; every task here runs on the main
 * thread.
 */
package app.data

import app.media.ThreadUtil

class PurchaseResultListener(val vipCallback: (Boolean) -> Unit) : BillingManager.FrontendListener {

    override fun onStatusChanged(status: Int) {
        if (status == 0) {
            ProCardManager.purchasePending = true
            ThreadUtil.runOnMain(
                UiTask(vipCallback, 0)
            )
        } else {
            ThreadUtil.runOnMain(StateTask.ZERO)
        }
    }

    override fun onFlowEnded() {
        ThreadUtil.runOnMain(ShowStateTask.INSTANCE)
    }
}
