/*
 * Hosts the erase editing panel. The constructor inflates layout_pic_erase_edit as a child view
 * and binds it. bind(viewModel) then stores the view model, attaches a DetectAdapter to the list,
 * sets the click and seekbar listeners, and starts a collector in the host's lifecycle scope.
 * Until bind runs, callback is null and viewModel throws, so no listener that reaches the view
 * model can run before then.
 */
package com.prilaren.videoretouch.page.vellerex.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.hugelettuce.video.retouch.R
import databinding.LayoutPicEraseEditBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.dialog.EraseEditClickListener
import app.dialog.ToolbarClickListener
import app.dialog.ViewClickHandler
import kotlinx.coroutines.flow.update
import peltarex.ClickHandler
import ui.detect.DetectAdapter
import vellerex.collect.VelleRexSeekbarListener
import vellerex.collect.launchCollector
import app.vellerex.VelleRexViewModel
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity as EraseController

class VelleRexEditLayout(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    val r: LayoutPicEraseEditBinding

    @JvmField var callback: VelleRexViewModel? = null

    var controller: EraseController? = null

    init {
        // attachToRoot is false, so the inflated view is returned and then added explicitly, and
        // the binding below is built from that child.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_pic_erase_edit, this, false)
        addView(view)

        // bind() throws if a required child view is missing
        r = LayoutPicEraseEditBinding.bind(view)
    }

    /**
     * Property initializers and init blocks run in declaration order, so r is already set when
     * this copies it.
     */
    @JvmField val binding: LayoutPicEraseEditBinding = r
    lateinit var adapter: DetectAdapter

    /**
     * Throws NullPointerException if read before bind sets callback.
     */
    val viewModel: VelleRexViewModel
        get() = callback!!

    /**
     * Wires the panel to the screen's view model: detect list, mode switch, select-all,
     * passers-by, brush or eraser and brush size, and the collectors that keep the views current.
     */
    fun bind(viewModel: VelleRexViewModel) {
        callback = viewModel
        adapter = DetectAdapter(viewModel)
        adapter.attachToRecyclerView(binding.j)
        binding.n.setOnClickListener(ToolbarClickListener(this, 5))
        binding.g.setOnClickListener(EraseEditClickListener(this, 3))
        binding.f.setOnClickListener(ClickHandler(this, 3))
        binding.e.setOnClickListener(ViewClickHandler(this, 5))
        binding.a.setOnClickListener { viewModel.xfermodeEnabled.update { true } }
        binding.b.setOnClickListener { viewModel.xfermodeEnabled.update { false } }
        // The brush size is scaled by 100 for the seekbar, so a stored 0.25 shows as progress 25.
        binding.i.setProgress(viewModel.brushSize.value * 100f)
        binding.i.setSeekBarChangeListener(VelleRexSeekbarListener(this))
        // Throws ClassCastException unless the panel was created with a LifecycleOwner context,
        // such as a ComponentActivity.
        val owner = context as LifecycleOwner
        owner.lifecycleScope.launchCollector(owner, this)
    }

    companion object {
        // The mode the panel opens in: 0 is auto (detected objects).
        const val DEFAULT_MODE = 0
    }
}
