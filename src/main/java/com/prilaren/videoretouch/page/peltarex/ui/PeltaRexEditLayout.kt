/*
 * Drives the erase edit panel. The constructor inflates and binds the layout. bindViewModel
 * connects it to a PeltaRexViewModel: it creates the DetectAdapter, starts an EditLayoutCollector
 * in the host's lifecycleScope and wires the switch, redetect, select-all, pen, eraser and
 * pen-size controls. The refresh methods read the view model's pending-change flag, isSaving flow,
 * selection and infos list, and they change only visibility and selected flags on the bound views.
 * bindViewModel must run before refreshList, updateViewState or updateSelectionState, because they
 * read the lateinit fields.
 */
package com.prilaren.videoretouch.page.peltarex.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import peltarex.PeltaRexViewModel
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.SeekbarWidget
import databinding.AiEraseEditBinding
import jalviza.DetectAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.dialog.ToolbarClickListener
import app.dialog.ViewClickHandler
import app.peltarex.collector.EditLayoutCollector
import app.peltarex.collector.PeltaRexEditSeekbarListener
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import peltarex.ClickHandler

class PeltaRexEditLayout : ConstraintLayout {
    val r: AiEraseEditBinding

    lateinit var viewModel: PeltaRexViewModel
    lateinit var adapter: DetectAdapter

    /**
     * The redetect button invokes this. The default does nothing until the host assigns a
     * listener.
     */
    var captureListener: () -> Unit = {}

    /**
     * Told when the panel is asked to close; the host screen replaces the default, which does
     * nothing.
     */
    interface ActionListener {
        fun onClose()
    }

    @JvmField var actionListener: ActionListener = object : ActionListener {
        override fun onClose() = Unit
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_ai_erase_edit, this, false)
        addView(view)
        this.r = bind(view)
    }

    fun refreshList() {
        // refreshItems runs first so that itemCount below is read after the refresh.
        adapter.refreshItems()
        updateViewState()
        // A count of zero shows the empty-detection text, and any item hides it again.
        val detectEmpty = adapter.itemCount <= 0
        r.tvDetectEmpty.visibility = if (detectEmpty) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Must be called before any use of viewModel, since that field is lateinit. The host Context
     * must be a LifecycleOwner.
     */
    fun bindViewModel(viewModel: PeltaRexViewModel) {
        this.viewModel = viewModel
        adapter = DetectAdapter(viewModel)
        adapter.attachToRecyclerView(r.rvDetect)

        // Throws ClassCastException if the view's Context is not a LifecycleOwner.
        val lifecycleOwner = context as LifecycleOwner
        lifecycleOwner.lifecycleScope.launch { EditLayoutCollector(lifecycleOwner, this@PeltaRexEditLayout).collect() }

        // isSaving holds the brush mode: the switch flips between detection and brush.
        r.llSwitch.setOnClickListener { viewModel.isSaving.update { !it } }
        // The lambda reads captureListener at click time, so a listener assigned after binding is
        // still used.
        r.llRedetect.setOnClickListener { captureListener() }
        r.llSelectAll.setOnClickListener(ViewClickHandler(this, 2))
        r.ivPen.setOnClickListener(ToolbarClickListener(this, 2))
        r.ivEraser.setOnClickListener(ClickHandler(this, 1))
        r.sbPenSize.setSeekBarChangeListener(PeltaRexEditSeekbarListener(this))
    }

    /**
     * Both flags are read once, so the two visibilities below come from the same snapshot of the
     * view model.
     */
    fun updateViewState() {
        val hasPendingChange = viewModel.hasPendingChange()
        val isSaving = viewModel.isSaving.value

        // The redetect button needs a pending change and isSaving false. With pending true and
        // isSaving true, the button is hidden while the detect mask below stays visible.
        r.llRedetect.visibility = if (hasPendingChange && !isSaving) View.VISIBLE else View.INVISIBLE
        r.vDetectMask.visibility = if (hasPendingChange) View.VISIBLE else View.INVISIBLE
    }

    fun updateSelectionState() {
        val isAllSelected = viewModel.isAllSelected()
        // The select-all row is hidden when infos is empty, but its selected flags are still set
        // from isAllSelected.
        r.llSelectAll.visibility = if(viewModel.infos.isEmpty()) View.INVISIBLE else View.VISIBLE
        r.llSelectAll.isSelected = isAllSelected
        r.ivSelectAll.isSelected = isAllSelected
        r.tvSelectAll.isSelected = isAllSelected
    }

    fun setBrushHighlightVisible(visible: Boolean) {
        // INVISIBLE keeps the highlight's space in the layout, so toggling it does not move
        // neighbouring views.
        r.vBrushHighlight.visibility = if(visible) View.VISIBLE else View.INVISIBLE
    }

    fun setMaskSwitchVisible(visible: Boolean) {
        // The same INVISIBLE rule applies here as for the brush highlight.
        r.vMaskSwitch.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        const val DEFAULT_STATE = 0

        private fun bind(view: View): AiEraseEditBinding {
            // Each required child is looked up in turn; the first missing one is reported by name.
            fun missing(id: Int) =
                NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

            val ivEraser = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_eraser)
                ?: throw missing(R.id.iv_eraser)
            val ivPen = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_pen)
                ?: throw missing(R.id.iv_pen)
            val ivSelectAll = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_select_all)
                ?: throw missing(R.id.iv_select_all)
            // iv_switch, rl_edit_container and tv_redetect are only checked for presence and are
            // not kept in the binding, so the layout must still contain them.
            ViewBindings.findChildViewById<ImageView>(view, R.id.iv_switch)
                ?: throw missing(R.id.iv_switch)
            val llBrush = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_brush)
                ?: throw missing(R.id.ll_brush)
            val llRedetect = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_redetect)
                ?: throw missing(R.id.ll_redetect)
            val llSelectAll = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_select_all)
                ?: throw missing(R.id.ll_select_all)
            val llSwitch = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_switch)
                ?: throw missing(R.id.ll_switch)
            val rlDetect = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_detect)
                ?: throw missing(R.id.rl_detect)
            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_edit_container)
                ?: throw missing(R.id.rl_edit_container)
            val rvDetect = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_detect)
                ?: throw missing(R.id.rv_detect)
            val sbPenSize = ViewBindings.findChildViewById<SeekbarWidget>(view, R.id.sb_pen_size)
                ?: throw missing(R.id.sb_pen_size)
            val tvDetectEmpty = ViewBindings.findChildViewById<TextView>(view, R.id.tv_detect_empty)
                ?: throw missing(R.id.tv_detect_empty)
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_redetect)
                ?: throw missing(R.id.tv_redetect)
            val tvSelectAll = ViewBindings.findChildViewById<TextView>(view, R.id.tv_select_all)
                ?: throw missing(R.id.tv_select_all)
            val tvSwitch = ViewBindings.findChildViewById<TextView>(view, R.id.tv_switch)
                ?: throw missing(R.id.tv_switch)
            val vBrushHighlight = ViewBindings.findChildViewById<View>(view, R.id.v_brush_highlight)
                ?: throw missing(R.id.v_brush_highlight)
            val vDetectMask = ViewBindings.findChildViewById<View>(view, R.id.v_detect_mask)
                ?: throw missing(R.id.v_detect_mask)
            val vMaskSwitch = ViewBindings.findChildViewById<View>(view, R.id.v_mask_switch)
                ?: throw missing(R.id.v_mask_switch)
            val vTouchMask = ViewBindings.findChildViewById<View>(view, R.id.v_touch_mask)
                ?: throw missing(R.id.v_touch_mask)
            // The values are passed by position, so their order must follow the AiEraseEditBinding
            // constructor.
            return AiEraseEditBinding(
                ivEraser, ivPen, ivSelectAll, llBrush,
                llRedetect, llSelectAll, llSwitch, rlDetect,
                rvDetect, sbPenSize, tvDetectEmpty, tvSelectAll, tvSwitch,
                vBrushHighlight, vDetectMask, vMaskSwitch, vTouchMask
            )
        }
    }
}
