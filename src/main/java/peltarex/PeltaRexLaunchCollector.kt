/*
 * Keeps the demo activity's views in step with shared flows while it is at least started: the
 * loading dialog, the credit label, the undo and redo icons and the remove button. Each flow gets
 * its own child coroutine inside whenStarted, so they collect side by side, and the call returns
 * only once every collector ends or the lifecycle is destroyed.
 */
package peltarex

import androidx.lifecycle.whenStarted
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import app.data.ProCardManager
import erase.EraseStore
import kotlinx.coroutines.launch

internal object PeltaRexLaunchCollector {
    suspend fun PeltaRexDemoActivity.launchCollector() {
        // whenStarted pauses its dispatcher while the activity is below STARTED, so these view
        // writes wait until it is started again.
        this.whenStarted {
            launch {
                this@launchCollector.viewModel.isFullLoading.collect {
                    if (it)  {
                        // Checking isShowing first means a repeated true or false does not show or
                        // dismiss the dialog a second time.
                        if (this@launchCollector.loadingDialog.isShowing.not()) {
                            this@launchCollector.loadingDialog.show()
                        }
                    } else {
                        if (this@launchCollector.loadingDialog.isShowing) {
                            this@launchCollector.loadingDialog.dismiss()
                        }
                    }
                }
            }
            launch {
                ProCardManager.creditsState.collect {
                    // Each credits value goes into the string resource as its format argument.
                    this@launchCollector.r.tvCredit.text =
                        this@launchCollector.getString(R.string.activity_ai_erase_credit, it)
                }
            }
            launch {
                EraseStore.firstToggle.collect {
                    // The undo and redo icons only change their selected state.
                    this@launchCollector.r.ivUndo.isSelected = it
                }
            }
            launch {
                EraseStore.secondToggle.collect {
                    this@launchCollector.r.ivRedo.isSelected = it
                }
            }
            // Selection, processing, select-all and new detections all funnel into one
            // updateRemoveVisibility, so any of them refreshes the remove button.
            launch {
                this@launchCollector.viewModel.selectDetectChannel.collect {
                    PeltaRexDemoActivity.updateRemoveVisibility(this@launchCollector)
                }
            }
            launch {
                this@launchCollector.viewModel.isProcessing.collect {
                    PeltaRexDemoActivity.updateRemoveVisibility(this@launchCollector)
                }
            }
            launch {
                this@launchCollector.viewModel.selectAllDetectChannel.collect {
                    PeltaRexDemoActivity.updateRemoveVisibility(this@launchCollector)
                }
            }
            launch {
                this@launchCollector.viewModel.retryChannel.collect {
                    PeltaRexDemoActivity.updateRemoveVisibility(this@launchCollector)
                }
            }
        }
    }
}
