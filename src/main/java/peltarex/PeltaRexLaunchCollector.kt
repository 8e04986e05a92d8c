package peltarex

import androidx.lifecycle.whenStarted
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import app.data.ProCardManager
import erase.EraseStore
import kotlinx.coroutines.launch

internal object PeltaRexLaunchCollector {
    /**
     * Collectors run inside whenStarted, so the block is paused while the activity is below
     * STARTED and cancelled once it is destroyed; this suspends until every collector ends.
     */
    suspend fun PeltaRexDemoActivity.launchCollector() {
        this.whenStarted {
            // Each flow gets its own child coroutine because collect suspends, so a second collect
            // in the same coroutine would never be reached.
            launch {
                this@launchCollector.viewModel().fullLoading.collect {
                    if (it)  {
                        // The isShowing checks keep a repeated true from showing the dialog twice
                        // and a repeated false from dismissing one that is not shown.
                        if (this@launchCollector.fullLoadingDialog().isShowing.not()) {
                            this@launchCollector.fullLoadingDialog().show()
                        }
                    } else {
                        if (this@launchCollector.fullLoadingDialog().isShowing) {
                            this@launchCollector.fullLoadingDialog().dismiss()
                        }
                    }
                }
            }
            launch {
                ProCardManager.creditsState.collect {
                    this@launchCollector.binding.creditText.text =
                        this@launchCollector.getString(R.string.activity_ai_erase_credit, it)
                }
            }
            launch {
                EraseStore.firstToggle.collect {
                    this@launchCollector.binding.firstToggle.isSelected = it
                }
            }
            launch {
                EraseStore.secondToggle.collect {
                    this@launchCollector.binding.secondToggle.isSelected = it
                }
            }
            // Refresh, progress, error and count all funnel into one full updateUi, so any of them
            // re-renders the whole screen.
            launch {
                this@launchCollector.viewModel().refresh.collect {
                    this@launchCollector.updateUi()
                }
            }
            launch {
                this@launchCollector.viewModel().progress.collect {
                    this@launchCollector.updateUi()
                }
            }
            launch {
                this@launchCollector.viewModel().error.collect {
                    this@launchCollector.updateUi()
                }
            }
            launch {
                this@launchCollector.viewModel().count.collect {
                    this@launchCollector.updateUi()
                }
            }
        }
    }
}
