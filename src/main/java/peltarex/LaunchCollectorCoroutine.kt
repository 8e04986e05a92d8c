/*
 * Binds the PeltaRex activity's screen to state flows from its view model, from ProCardManager and
 * from EraseStore. run waits on the activity lifecycle through whenStarted and then hands the
 * block's scope to LaunchCollectorBlock, which starts fifteen child coroutines, one per flow. Each
 * collector class subscribes a matching FlowCollector consumer, and that consumer turns every
 * emitted value into a change to a view, dialog, player or animator on the activity. The consumers
 * share no state with each other except through the activity: its canvasHelper, controller,
 * binding views, player and the animator field that the progress consumer sets and later cancels.
 */
package peltarex

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.lifecycle.whenStarted
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App
import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import analytics.AppContext
import app.data.ProCardManager
import app.dialog.AppConfirmDialog
import app.dialog.ConsumeCreditDialog
import app.dialog.NetworkDialog
import app.dialog.SimpleDialog
import erase.EraseStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.notice.NoticeDialogHolder

class LaunchCollectorCoroutine(private val activity: PeltaRexActivity) {
    /**
     * run suspends until the whenStarted block completes, and the collectors are children of that
     * block's scope, so run does not return while any collector is still active.
     */
    suspend fun run() {
        // The block receives the scope given by whenStarted and starts all collectors in it.
        activity.whenStarted { LaunchCollectorBlock(activity).invoke(this) }
    }

    class LaunchCollectorBlock(private val activity: PeltaRexActivity) {
        /**
         * As an operator the block can be called like a function with the scope; it only forwards
         * to launchCollectors.
         */
        suspend operator fun invoke(scope: CoroutineScope) {
            launchCollectors(scope)
        }

        // Each flow is collected in its own child coroutine of the given scope
        private fun launchCollectors(scope: CoroutineScope) {
            // Launch order does not order collection. A flow that never completes would hold its
            // coroutine forever, so collecting two flows in one coroutine would starve the second.
            scope.launch {
                FullLoadingCollector(activity).run()
            }
            scope.launch {
                CreditCollector(activity).run()
            }
            scope.launch {
                FlagCollector(activity).run()
            }
            scope.launch {
                SelectedCollector(activity).run()
            }
            scope.launch {
                RunningTaskCollector(activity).run()
            }
            scope.launch {
                TimeCollector(activity).run()
            }
            scope.launch {
                TimeResetCollector(activity).run()
            }
            scope.launch {
                ErrorTaskCollector(activity).run()
            }
            scope.launch {
                CompareCollector(activity).run()
            }
            scope.launch {
                CollectorTen(activity).run()
            }
            scope.launch {
                CollectorEleven(activity).run()
            }
            scope.launch {
                CollectorTwelve(activity).run()
            }
            scope.launch {
                CollectorThirteen(activity).run()
            }
            scope.launch {
                CollectorFourteen(activity).run()
            }
            scope.launch {
                ProgressAnimCollector(activity).run()
            }
        }
    }

    /**
     * Wires the view model's isFullLoading flow to the canvas loading overlay.
     */
    class FullLoadingCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.isFullLoading.collect(FullLoadingConsumer(activity))
        }
    }

    class FullLoadingConsumer(private val activity: PeltaRexActivity) : FlowCollector<Boolean> {
        override suspend fun emit(loading: Boolean) {
            showFullLoading(loading)
        }

        /**
         * Acts only when the requested state differs from what the overlay already shows, so
         * repeated equal values do nothing. For example, the sequence true, true, false calls show
         * once and dismiss once.
         */
        private fun showFullLoading(loading: Boolean) {
            if (loading && !activity.canvasHelper.isShowing) {
                activity.canvasHelper.show()
            } else if (!loading && activity.canvasHelper.isShowing) {
                activity.canvasHelper.dismiss()
            }
        }
    }

    class CollectorTen(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.isProcessing.collect(CollectorTenConsumer(activity))
        }
    }

    /**
     * CollectorTen through CollectorFourteen and CompareConsumer all end in updateMaskVisibility.
     * They never read the emitted value, so any emission only triggers a recalculation from the
     * activity's current state.
     */
    class CollectorTenConsumer(private val activity: PeltaRexActivity) : FlowCollector<Boolean> {
        override suspend fun emit(visible: Boolean) {
            onMaskVisible(visible)
        }

        private fun onMaskVisible(visible: Boolean) {
            activity.updateMaskVisibility()
        }
    }

    class CollectorEleven(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.selectDetectChannel.collect(CollectorElevenConsumer(activity))
        }
    }

    /**
     * The Int from selectDetectChannel is ignored; only the fact that something arrived matters.
     */
    class CollectorElevenConsumer(private val activity: PeltaRexActivity) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            onMaskEvent(value)
        }

        private fun onMaskEvent(value: Int) {
            activity.updateMaskVisibility()
        }
    }

    class CollectorTwelve(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.selectAllDetectChannel.collect(CollectorTwelveConsumer(activity))
        }
    }

    /**
     * Typed as Any? so it accepts whatever selectAllDetectChannel emits, including null.
     */
    class CollectorTwelveConsumer(private val activity: PeltaRexActivity) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            onMaskEventAlt(value)
        }

        private fun onMaskEventAlt(value: Any?) {
            activity.updateMaskVisibility()
        }
    }

    class CollectorThirteen(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.retryChannel.collect(CollectorThirteenConsumer(activity))
        }
    }

    /**
     * Values from retryChannel also lead only to the mask recalculation.
     */
    class CollectorThirteenConsumer(private val activity: PeltaRexActivity) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            onMaskEventB(value)
        }

        private fun onMaskEventB(value: Int) {
            activity.updateMaskVisibility()
        }
    }

    class CollectorFourteen(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.isWorking.collect(CollectorFourteenConsumer(activity))
        }
    }

    /**
     * isWorking changes are handled the same way, and the Boolean is unused.
     */
    class CollectorFourteenConsumer(private val activity: PeltaRexActivity) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            onSelectedFlag(value)
        }

        private fun onSelectedFlag(value: Boolean) {
            activity.updateMaskVisibility()
        }
    }

    class ProgressAnimCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.isDetecting.collect(ProgressAnimConsumer(activity))
        }
    }

    class ProgressAnimConsumer(private val activity: PeltaRexActivity) : FlowCollector<Boolean> {
        override suspend fun emit(running: Boolean) {
            updateProgressAnim(running)
        }

        /**
         * On true, the consumer makes progressView visible and starts an animator running from 0
         * to 0.25. The animator is stored on the activity so that a later false can cancel it. On
         * false, it cancels the animator and then clears the field; the null-safe call covers a
         * false that arrives when no animator is running.
         */
        private fun updateProgressAnim(running: Boolean) {
            if (running) {
                activity.binding.progressView.visibility = View.VISIBLE
                val animator = ValueAnimator.ofFloat(0f, 0.25f)
                animator.addListener(HideViewAnimatorListener(activity))
                animator.addUpdateListener(AnimatorUpdateHandler(animator, activity))
                // -1 is ValueAnimator.INFINITE, so the 0 to 0.25 cycle repeats until cancel is
                // called.
                animator.repeatCount = -1
                animator.start()
                activity.animator = animator
            } else {
                activity.animator?.cancel()
                activity.animator = null
            }
        }
    }

    /**
     * Credits come from ProCardManager rather than from the activity's view model.
     */
    class CreditCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            ProCardManager.creditsState.collect(CreditConsumer(activity))
        }
    }

    class CreditConsumer(private val activity: PeltaRexActivity) : FlowCollector<Int> {
        override suspend fun emit(credit: Int) {
            updateCredit(credit)
        }

        /**
         * getString formats the credit count into the resource string's placeholder. For example,
         * 12 replaces the format argument, and each new emission rewrites the whole label.
         */
        private fun updateCredit(credit: Int) {
            activity.binding.tvCredit.text =
                activity.getString(R.string.activity_ai_erase_credit, credit)
        }
    }

    /**
     * EraseStore flows are collected directly, not through the view model.
     */
    class FlagCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            EraseStore.flagState.collect(FlagConsumer(activity))
        }
    }

    class FlagConsumer(private val activity: PeltaRexActivity) : FlowCollector<Boolean> {
        override suspend fun emit(flag: Boolean) {
            updateFlag(flag)
        }

        /**
         * The undo icon's selected state mirrors flagState as-is, with no other condition applied.
         */
        private fun updateFlag(flag: Boolean) {
            activity.binding.ivUndo.isSelected = flag
        }
    }

    class SelectedCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            EraseStore.selectedState.collect(SelectedConsumer(activity))
        }
    }

    class SelectedConsumer(private val activity: PeltaRexActivity) : FlowCollector<Boolean> {
        override suspend fun emit(selected: Boolean) {
            updateSelected(selected)
        }

        private fun updateSelected(selected: Boolean) {
            // The redo icon's selected state mirrors EraseStore.selectedState.
            activity.binding.ivRedo.isSelected = selected
        }
    }

    class RunningTaskCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.taskChannel.collect(RunningTaskConsumer(activity))
        }
    }

    class RunningTaskConsumer(private val activity: PeltaRexActivity) : FlowCollector<RetouchTask?> {
        override suspend fun emit(task: RetouchTask?) {
            runningTask(task)
        }

        /**
         * A non-null task either refreshes the estimate on a controller that is already showing,
         * or configures and shows the controller the first time. Only the first-time path sets the
         * callbacks and the processing visibility, so a later change in processState does not
         * update the visibility while the controller is showing. A null task dismisses the
         * controller if it is showing and is ignored otherwise.
         */
        private fun runningTask(task: RetouchTask?) {
            if (task != null) {
                if (activity.controller.isShowing) {
                    activity.controller.setEstimate(task.estimateTime())
                } else {
                    val controller = activity.controller
                    // Processing is shown only below 3. For example, processState 2 gives true,
                    // while 3 or more gives false.
                    controller.setProcessingVisible(task.processState < 3)
                    controller.setEstimate(task.estimateTime())
                    controller.onCancel = CancelTaskAction(activity)
                    controller.onCheckLater = OpenMainPageAction(activity)
                    controller.show()
                }
            } else if (activity.controller.isShowing) {
                activity.controller.dismiss()
            }
        }
    }

    /**
     * Positions from eraseChannel go through TimeConsumer, while positions from timeResetEvents go
     * through TimeResetConsumer.
     */
    class TimeCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.eraseChannel.collect(TimeConsumer(activity))
        }
    }

    class TimeConsumer(private val activity: PeltaRexActivity) : FlowCollector<Long> {
        override suspend fun emit(position: Long) {
            showTime(position)
        }

        private fun showTime(position: Long) {
            activity.binding.ivCompare.visibility = View.VISIBLE
            // The true flag here and false in the reset consumer are the only difference between
            // the two time paths; this path also makes the compare button visible.
            activity.selectMedia(position, true)
        }
    }

    class TimeResetCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.timeResetEvents.collect(TimeResetConsumer(activity))
        }
    }

    class TimeResetConsumer(private val activity: PeltaRexActivity) : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            resetTime(value)
        }

        private fun resetTime(value: Long) {
            // Leaves the compare button's visibility as it is.
            activity.selectMedia(value, false)
        }
    }

    class ErrorTaskCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.retouchErrorChannel.collect(ErrorTaskConsumer(activity))
        }
    }

    class ErrorTaskConsumer(private val activity: PeltaRexActivity) : FlowCollector<RetouchTask> {
        override suspend fun emit(task: RetouchTask) {
            onErrorTask(task)
        }

        /**
         * Tasks without an error are dropped entirely, including the credit refresh at the end.
         * errorViewed is set before any dialog is built.
         */
        private fun onErrorTask(task: RetouchTask) {
            if (task.hasError()) {
                task.uploadZipUrl
                AppContext.logEvent("编辑页_AI消除_处理失败", "1.0.0")
                task.errorViewed = true
                // Retry, cancel and the default action are built once and shared by the branches
                // below. As a result, every dialog retries this same task and reports cancel
                // through the same PeltaRexFailCancelLogger.
                val retryAction = RetryTaskAction(activity, task)
                val cancelAction = PeltaRexFailCancelLogger
                val defaultErrorAction = ShowProcessFailDialogAction(activity, retryAction, cancelAction)
                // Error codes without a dialog of their own fall back to the default error action
                when (task.errorCode) {
                    -11 -> {
                        // A null result from showNotice is treated as no notice shown, and only
                        // then does the default fail action run.
                        if (NoticeDialogHolder.Holder.INSTANCE.showNotice(activity) == null) {
                            defaultErrorAction.invoke()
                        }
                    }

                    -10 -> {
                        // Passes the view model's page count together with the shared retry and
                        // cancel actions.
                        ConsumeCreditDialog.show(
                            activity, activity.viewModel.getPageCount(), retryAction, cancelAction
                        )
                    }

                    -4 -> {
                        val dialog = NetworkDialog(activity)
                        dialog.onRetry = retryAction
                        dialog.onCancel = cancelAction
                        dialog.show()
                    }

                    -10001, -10002, -10003,
                    -10005, -10010, -10000,
                    503 -> {
                        // All seven codes in this branch share one dialog with a title, a message
                        // and an ok label, and no retry or cancel action is attached. For example,
                        // 503 and -10000 produce identical dialogs.
                        val dialog = SimpleDialog(activity)
                        dialog.setTitleText(R.string.dialog_api_error_tips_title)
                        dialog.setContent(R.string.dialog_api_error_tips_illegal)
                        (dialog.binding.okView as TextView).text =
                            App.get().getString(R.string.dialog_api_error_tips_illegal_got)
                        dialog.show()
                    }

                    -10006 -> {
                        // -10006 and 1002 build the same confirm dialog with cancel and try-again
                        // buttons; they differ only in the message resource.
                        val dialog = AppConfirmDialog(activity)
                        dialog.title = App.get().getString(R.string.dialog_api_error_tips_title)
                        dialog.setMessage(R.string.dialog_api_error_tips_time_error)
                        dialog.setCancel(R.string.cancel, cancelAction)
                        dialog.setConfirm(R.string.try_again, retryAction)
                        dialog.show()
                    }

                    1002 -> {
                        val dialog = AppConfirmDialog(activity)
                        dialog.title = App.get().getString(R.string.dialog_api_error_tips_title)
                        dialog.setMessage(R.string.dialog_api_error_tips_network)
                        dialog.setCancel(R.string.cancel, cancelAction)
                        dialog.setConfirm(R.string.try_again, retryAction)
                        dialog.show()
                    }

                    else -> {
                        // Any code not listed above, for example -5, gets
                        // ShowProcessFailDialogAction with the shared retry and cancel actions.
                        defaultErrorAction.invoke()
                    }
                }

                // Runs once the when branch returns, for every errored task, whichever dialog was
                // chosen.
                ProCardManager.refreshCredits()
            }
        }
    }

    /**
     * Driven by isEraseMode through CompareCollector; the Boolean itself is unused.
     */
    class CompareConsumer(private val activity: PeltaRexActivity) : FlowCollector<Boolean> {
        override suspend fun emit(compare: Boolean) {
            updateCompare(compare)
        }

        private fun updateCompare(compare: Boolean) {
            // The mask is recalculated before the player switches texture.
            activity.updateMaskVisibility()
            // The texture to show is read from the view model at call time rather than taken from
            // the emitted value.
            activity.player.selectTexture(activity.viewModel.getCurrentIndex())
        }
    }

    /**
     * Declared after its consumer, but launched ninth in LaunchCollectorBlock.
     */
    class CompareCollector(private val activity: PeltaRexActivity) {
        suspend fun run() {
            activity.viewModel.isEraseMode.collect(CompareConsumer(activity))
        }
    }
}
