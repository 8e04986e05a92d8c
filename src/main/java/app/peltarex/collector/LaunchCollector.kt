/*
 * Ties seven view-model flows to UI refreshes on the edit layout. collectWhenStarted opens a
 * lifecycle-bound scope, EditUiCollectorScope.launchAll starts one coroutine per flow, and each
 * nested collector hands its flow to a private FlowCollector that pokes the layout's adapter, mask
 * or select-all state. Most consumers ignore the emitted value and treat each emission only as a
 * signal. All consumers share the same layout instance, so every update runs against one adapter
 * and one view model.
 */
package app.peltarex.collector

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditDemoLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class LaunchCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val layout: PeltaRexEditDemoLayout,
) {
    class EditUiCollectorScope(
        private val scope: CoroutineScope,
        private val layout: PeltaRexEditDemoLayout,
    ) {
        /// <summary>
        /// 启动所有收集。
        /// </summary>
        fun launchAll() {
            // Each collector gets its own coroutine because collect suspends for as long as its
            // flow runs; calling them in sequence here would leave every collector after the first
            // waiting for the one before it to finish.
            scope.launch { UpdateEditUiCollector(layout).collect() }
            scope.launch { DataSetCollector(layout).collect() }
            scope.launch { ItemChangedCollector(layout).collect() }
            scope.launch { VisibilityCollector(layout).collect() }
            scope.launch { ProgressCollector(layout).collect() }
            scope.launch { ListChangeCollector(layout).collect() }
            scope.launch { ListItemCollector(layout).collect() }
        }

        /// <summary>
        /// 状态变化时更新编辑 UI。
        /// </summary>
        class UpdateEditUiCollector(private val layout: PeltaRexEditDemoLayout) {
            suspend fun collect() {
                // The Boolean is discarded, so a switch either way gives the same mask refresh.
                layout.viewModel.isSaving.collect(EditUiFlowConsumer(layout))
            }

            private class EditUiFlowConsumer(private val layout: PeltaRexEditDemoLayout) : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    layout.updateDetectMask()
                }
            }
        }

        /// <summary>
        /// 时长变化刷新列表。
        /// </summary>
        class DataSetCollector(private val layout: PeltaRexEditDemoLayout) {
            suspend fun collect() {
                // Only the emission matters, not the duration value: the adapter items are
                // refreshed first, then the mask.
                layout.viewModel.savedDuration.collect(DataSetConsumer(layout))
            }

            private class DataSetConsumer(private val layout: PeltaRexEditDemoLayout) : FlowCollector<Long> {
                override suspend fun emit(value: Long) {
                    layout.adapter.refreshItems()
                    layout.updateDetectMask()
                }
            }
        }

        /// <summary>
        /// 单条目变化刷新列表。
        /// </summary>
        class ItemChangedCollector(private val layout: PeltaRexEditDemoLayout) {
            suspend fun collect() {
                layout.viewModel.selectDetectChannel.collect(ItemChangedConsumer(layout))
            }

            private class ItemChangedConsumer(private val layout: PeltaRexEditDemoLayout) : FlowCollector<Any?> {
                override suspend fun emit(value: Any?) {
                    // Each emitted value must be a non-null Int adapter position, or the cast
                    // throws inside the collecting coroutine and ends this collector.
                    layout.adapter.notifyItemChanged(value as Int)
                    layout.updateSelectAll()
                }
            }
        }

        /// <summary>
        /// 处理中状态切换加载视图的显示。
        /// </summary>
        class VisibilityCollector(private val layout: PeltaRexEditDemoLayout) {
            suspend fun collect() {
                layout.viewModel.isWorking.collect(VisibilityConsumer(layout))
            }

            private class VisibilityConsumer(private val layout: PeltaRexEditDemoLayout) : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    // INVISIBLE rather than GONE keeps the mask's layout space when hidden, so
                    // showing it again does not reflow the surrounding views.
                    layout.r.vTouchMask.visibility =
                        if (value) View.VISIBLE else View.INVISIBLE
                }
            }
        }

        /// <summary>
        /// 进度时间变化刷新 UI。
        /// </summary>
        class ProgressCollector(private val layout: PeltaRexEditDemoLayout) {
            suspend fun collect() {
                layout.viewModel.progressTime.collect(ProgressConsumer(layout))
            }

            private class ProgressConsumer(private val layout: PeltaRexEditDemoLayout) : FlowCollector<Long> {
                override suspend fun emit(value: Long) {
                    // Runs on every progress tick, so the mask is recomputed as often as
                    // progressTime emits.
                    layout.updateDetectMask()
                }
            }
        }

        /// <summary>
        /// 列表变化刷新。
        /// </summary>
        class ListChangeCollector(private val layout: PeltaRexEditDemoLayout) {
            suspend fun collect() {
                layout.viewModel.selectAllDetectChannel.collect(ListChangeConsumer(layout))
            }

            private class ListChangeConsumer(private val layout: PeltaRexEditDemoLayout) : FlowCollector<Any?> {
                override suspend fun emit(value: Any?) {
                    // The payload is ignored; a full data-set refresh redraws every row, followed
                    // by a select-all update.
                    layout.adapter.notifyDataSetChanged()
                    layout.updateSelectAll()
                }
            }
        }

        /// <summary>
        /// 列表刷新事件处理。
        /// </summary>
        class ListItemCollector(private val layout: PeltaRexEditDemoLayout) {
            suspend fun collect() {
                layout.viewModel.retryChannel.collect(ListItemConsumer(layout))
            }

            private class ListItemConsumer(private val layout: PeltaRexEditDemoLayout) : FlowCollector<Any?> {
                override suspend fun emit(value: Any?) {
                    // Handled the same way as selectAllDetectChannel: the whole list is refreshed
                    // and select-all is recomputed.
                    layout.adapter.notifyDataSetChanged()
                    layout.updateSelectAll()
                }
            }
        }
    }

    /// <summary>
    /// 进入 STARTED 状态启动收集。
    /// </summary>
    suspend fun collectWhenStarted() {
        // The launched collectors are children of this block's scope, so they run only while the
        // owner is at least STARTED and are cancelled with it; withContext-style scoping also
        // means this call does not return until all of them finish.
        lifecycleOwner.whenStarted {
            EditUiCollectorScope(this, layout).launchAll()
        }
    }
}
