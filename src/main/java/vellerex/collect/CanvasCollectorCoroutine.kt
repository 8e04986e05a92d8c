/*
 * Binds a VelleRexCanvasView to the flows of its view model for as long as the lifecycle owner
 * stays started. Invoking CanvasCollectorCoroutine enters whenStarted and passes that block's
 * scope to CollectorScopeCoroutine, which launches ten sibling coroutines. Each of those
 * coroutines collects one flow through its own FlowCollector. Each collector changes shared view
 * state (strokePaint, maskBitmap, maskCanvas or hidden), then invalidates the view, submits the
 * mask, or both. No collector depends on another's order, but all of them write to the same mask
 * bitmap.
 */
package vellerex.collect

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexCanvasView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CanvasCollectorCoroutine(
    private val lifecycleOwner: LifecycleOwner,
    private val view: VelleRexCanvasView,
) {


    /**
     * whenStarted runs the block only while the owner is at least STARTED, pauses it below that
     * state and cancels it on destroy. The launched collectors are children of that block's scope,
     * so invoke does not return until every collector ends or is cancelled.
     */
    suspend operator fun invoke() {

        lifecycleOwner.whenStarted {

            CanvasCollectorCoroutine.CollectorScopeCoroutine(view)(this)
        }

    }

    class CollectorScopeCoroutine(private val view: VelleRexCanvasView) {

        /**
         * Each flow gets its own launch because collect suspends until its flow completes.
         * Collecting the flows one after another would starve every flow after the first. This
         * method returns as soon as all ten launches are queued.
         */
        suspend operator fun invoke(scope: CoroutineScope) {
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.XfermodeCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.ViewRefreshCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.InvalidateCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.MaskUpdateCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.HideStateCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.RedrawCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.DetectUiCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.DetectResetCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.DetectProcessedCoroutine(view)()
            }
            scope.launch {
                CanvasCollectorCoroutine.CollectorScopeCoroutine.MaskEraseCoroutine(view)()
            }
        }


        class MaskEraseCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.maskEraseEvents.collect(
                    CanvasCollectorCoroutine.CollectorScopeCoroutine.MaskEraseCoroutine.MaskEraseCollector(
                        view
                    ))
            }

            class MaskEraseCollector(
                private val view: VelleRexCanvasView
            ) : FlowCollector<Boolean> {

                /**
                 * The Boolean itself is ignored, so any emission resets the mask. eraseColor(0)
                 * fills every pixel with fully transparent zero. The clear runs before submitMask,
                 * so the submitted mask is empty.
                 */
                override suspend fun emit(value: Boolean) {
                    view.maskBitmap.eraseColor(0)
                    view.invalidate()
                    view.submitMask()
                }

            }
        }


        class XfermodeCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.xfermodeEnabled.collect(
                    CanvasCollectorCoroutine.CollectorScopeCoroutine.XfermodeCoroutine.XfermodeCollector(
                        view
                    ))

            }

            class XfermodeCollector(private val view: VelleRexCanvasView) :
                FlowCollector<Boolean> {

                /**
                 * true routes stroke drawing through the view's dstOutMode. false clears the
                 * xfermode, so later strokes use the default source-over compositing. Nothing is
                 * invalidated here, so only strokes drawn after the change are affected.
                 */
                override suspend fun emit(value: Boolean) {
                    if (value) {
                        view.strokePaint.xfermode = view.dstOutMode
                    } else {
                        view.strokePaint.xfermode = null
                    }

                }

            }

        }

        class ViewRefreshCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.strokeWidth
                    .collect(
                        CanvasCollectorCoroutine.CollectorScopeCoroutine.ViewRefreshCoroutine.ViewRefreshCollector(
                            view
                        ))

            }

            class ViewRefreshCollector(private val view: VelleRexCanvasView) :
                FlowCollector<Float> {

                /**
                 * The emitted width is not passed on. Every emission simply triggers
                 * updateStrokeWidth on the view.
                 */
                override suspend fun emit(value: Float) {
                    //笔刷宽度变了
                    view.updateStrokeWidth()
                }

            }

        }

        class InvalidateCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.invalidateFlag
                    .collect(CanvasCollectorCoroutine.CollectorScopeCoroutine.InvalidateCoroutine.InvalidateCollector(
                        view
                    ))

            }

            class InvalidateCollector(private val view: VelleRexCanvasView) :
                FlowCollector<Boolean> {

                /**
                 * The flag's value is ignored: true and false both cause a redraw.
                 */
                override suspend fun emit(value: Boolean) {

                    view.invalidate()
                }

            }

        }

        class MaskUpdateCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.maskUpdates
                    .collect(
                        CanvasCollectorCoroutine.CollectorScopeCoroutine.MaskUpdateCoroutine.MaskUpdateCollector(
                            view
                        ))

            }

            class MaskUpdateCollector(private val view: VelleRexCanvasView) :
                FlowCollector<Bitmap?> {

                /**
                 * The mask is cleared first, so the incoming bitmap replaces the old mask instead
                 * of being layered over it. A null emission therefore leaves a blank mask. A
                 * non-null bitmap is drawn unscaled at the top-left corner with no paint, then
                 * recycled. Because of that, the emitter must not touch that bitmap after emitting
                 * it. Unlike the erase path, this path does not call submitMask.
                 */
                override suspend fun emit(bitmap: Bitmap?) {
                    view.maskBitmap.eraseColor(0)
                    bitmap?.let {
                        view.maskCanvas.drawBitmap(it, 0f, 0f, null)
                        it.recycle()
                    }
                    view.invalidate()

                }

            }

        }

        class HideStateCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.hidden
                    .collect(
                        CanvasCollectorCoroutine.CollectorScopeCoroutine.HideStateCoroutine.HideStateCollector(
                            view
                        ))

            }

            class HideStateCollector(private val view: VelleRexCanvasView) :
                FlowCollector<Boolean> {

                override suspend fun emit(value: Boolean) {
                    // The flag is stored on the view before invalidate, so the redraw that follows
                    // already sees the new hidden state.
                    view.hidden = value
                    view.invalidate()

                }

            }

        }

        class RedrawCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.redrawFlag
                    .collect(CanvasCollectorCoroutine.CollectorScopeCoroutine.RedrawCoroutine.RedrawCollector(
                        view
                    ))

            }

            class RedrawCollector(private val view: VelleRexCanvasView) : FlowCollector<Boolean> {

                override suspend fun emit(value: Boolean) {
                    // Like InvalidateCollector, this ignores the value and only schedules a
                    // redraw.
                    view.invalidate()

                }

            }
        }

        class DetectUiCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.detectUiEvents
                    .collect(
                        CanvasCollectorCoroutine.CollectorScopeCoroutine.DetectUiCoroutine.DetectUiCollector(
                            view
                        ))

            }

            class DetectUiCollector(private val view: VelleRexCanvasView) : FlowCollector<Int> {

                /**
                 * The emitted Int is an index into the detected areas. Passing true paints that
                 * single area, and no mask is submitted here.
                 */
                override suspend fun emit(index: Int){
                    view.paintDetectedArea(index,true)
                }

            }

        }
        class DetectResetCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.detectResetEvents
                    .collect(
                        CanvasCollectorCoroutine.CollectorScopeCoroutine.DetectResetCoroutine.DetectResetCollector(
                            view
                        ))

            }

            class DetectResetCollector(private val view: VelleRexCanvasView) : FlowCollector<Boolean> {

                /**
                 * The emitted value is ignored. detectUiData is read once as a snapshot, and false
                 * is passed for every index in it. For example, with three entries, indices 0, 1
                 * and 2 are unpainted and then submitMask runs once. If the list is empty, only
                 * submitMask runs.
                 */
                override suspend fun emit(value: Boolean){
                    val detectUiData=view.viewModel.detectUiData.value
                    detectUiData.indices.forEach {
                        view.paintDetectedArea(it,false)
                    }
                    view.submitMask()
                }

            }

        }
        class DetectProcessedCoroutine(private val view: VelleRexCanvasView) {

            suspend operator fun invoke() {
                view.viewModel.detectProcessedEvents
                    .collect(
                        CanvasCollectorCoroutine.CollectorScopeCoroutine.DetectProcessedCoroutine.DetectProcessedCollector(
                            view
                        ))

            }

            class DetectProcessedCollector(private val view: VelleRexCanvasView) : FlowCollector<Boolean> {

                override suspend fun emit(value: Boolean){
                    val detectUiData=view.viewModel.detectUiData.value
                    // Only entries whose processed flag is false are unpainted, so processed areas
                    // keep their paint. For example, with entries [processed, not processed,
                    // processed], only index 1 is unpainted. submitMask then runs once after the
                    // whole loop, even if nothing was unpainted.
                    detectUiData.forEachIndexed { index, item ->
                        //没有处理过的区域取消绘制
                        if (!item.processed) {
                            view.paintDetectedArea(index,false)
                        }
                    }
                    view.submitMask()
                }

            }

        }

    }


}
