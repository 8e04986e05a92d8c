/*
 * Hosts a demo version of the erase edit panel. The constructor inflates the layout as a child and
 * binds its required children into r. setup then ties the panel to a PeltaRexViewModel: it creates
 * the DetectAdapter for the detect list, starts a LaunchCollector in the host's lifecycleScope and
 * attaches the select-all click handler. updateDetectMask and updateSelectAll read the view model
 * to refresh the mask and the select-all state, so both need setup to have run first.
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
import analytics.AppContext
import com.hugelettuce.video.retouch.R
import databinding.AiEraseEditDemoBinding
import jalviza.DetectAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.dialog.EraseClickListener
import app.peltarex.collector.LaunchCollector
import kotlinx.coroutines.launch

class PeltaRexEditDemoLayout : ConstraintLayout {
    val r: AiEraseEditDemoBinding

    lateinit var viewModel: PeltaRexViewModel
    lateinit var adapter: DetectAdapter

    var captureListener: () -> Unit = {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The layout is inflated with attachToRoot false and then added by hand, so its root
        // becomes a child of this ConstraintLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_ai_erase_edit_demo, this, false)
        addView(view)
        this.r = bind(view)
    }

    fun updateDetectMask() {
        val hasPendingChange = viewModel.hasPendingChange()
        // INVISIBLE rather than GONE keeps the mask's space in the layout, so other views do not
        // shift when it toggles.
        r.vDetectMask.visibility = if (hasPendingChange) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Must be called before any use of viewModel, since that field is lateinit. The host Context
     * must be a LifecycleOwner.
     */
    fun setup(viewModel: PeltaRexViewModel) {
        this.viewModel = viewModel
        adapter = DetectAdapter(viewModel)
        adapter.attachToRecyclerView(r.rvDetect)

        // Throws ClassCastException if the view's Context is not a LifecycleOwner.
        val lifecycleOwner = context as LifecycleOwner
        lifecycleOwner.lifecycleScope.launch { LaunchCollector(lifecycleOwner, this@PeltaRexEditDemoLayout).collectWhenStarted() }

        r.llSelectAll.setOnClickListener(EraseClickListener(this, 2))
    }

    fun updateSelectAll() {
        // The event is logged on every call, before the selection state is read.
        AppContext.logEvent("编辑页_AI消除_全选", "1.0.0")
        val isAllSelected = viewModel.isAllSelected()

        // The row, icon and label all get the same selected flag, so they show one selection
        // state.
        r.llSelectAll.isSelected = isAllSelected
        r.ivSelectAll.isSelected = isAllSelected
        r.tvSelectAll.isSelected = isAllSelected
    }

    companion object {
        const val DEFAULT_STATE = 0

        private fun bind(view: View): AiEraseEditDemoBinding {
            // Each required child is looked up in turn; the first missing one is reported by name.
            fun missing(id: Int) =
                NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

            val ivSelectAll = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_select_all)
                ?: throw missing(R.id.iv_select_all)
            val llSelectAll = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_select_all)
                ?: throw missing(R.id.ll_select_all)
            // rl_edit_container is only checked for presence and is not kept in the binding, so
            // the layout must still contain it.
            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_edit_container)
                ?: throw missing(R.id.rl_edit_container)
            val rvDetect = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_detect)
                ?: throw missing(R.id.rv_detect)
            val tvSelectAll = ViewBindings.findChildViewById<TextView>(view, R.id.tv_select_all)
                ?: throw missing(R.id.tv_select_all)
            val vDetectMask = ViewBindings.findChildViewById<View>(view, R.id.v_detect_mask)
                ?: throw missing(R.id.v_detect_mask)
            val vTouchMask = ViewBindings.findChildViewById<View>(view, R.id.v_touch_mask)
                ?: throw missing(R.id.v_touch_mask)
            return AiEraseEditDemoBinding(ivSelectAll, llSelectAll, rvDetect, tvSelectAll, vDetectMask, vTouchMask)
        }
    }
}
