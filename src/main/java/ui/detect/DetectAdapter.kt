/*
 * Shows detection results as a horizontal row of thumbnails, reading selection state and images
 * from the view model by position. A full bind sets the thumbnail, label, both masks and click
 * handling. A bind with a payload only refreshes the masks from the payload's select and processed
 * flags. The selection mask shows only for items that are selected and not yet processed.
 */
package ui.detect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import peltarex.ClickHandler2
import app.data.DispatchTask
import app.media.BitmapDecoder
import app.media.ScreenUtil
import app.vellerex.VelleRexViewModel
import com.prilaren.videoretouch.bean.image.remove.DetectUIData
import databinding.ItemPicEraseDetectBinding
import recycler.SpaceItemDecoration
import ui.BaseAdapter
import ui.BaseAdapter.BaseHolder

class DetectAdapter(val model: VelleRexViewModel) :
    BaseAdapter<DetectUIData>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<DetectUIData> {
        // Passes attachToParent as false because RecyclerView attaches the row view itself.
        val binding = ItemPicEraseDetectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DetectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseHolder<DetectUIData>, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is used, and it must be a DetectUIData or the cast throws.
        if (payloads.isNotEmpty()) {
            val data = payloads[0] as DetectUIData
            with((holder as DetectViewHolder)) {
                binding.vSelectMask.visibility =
                    if (data.select && !data.processed) View.VISIBLE else View.INVISIBLE
                binding.vProcessedMask.visibility =
                    if (!data.processed) View.INVISIBLE else View.VISIBLE
            }
        } else {
            // With no payload, the two-argument onBindViewHolder does the full bind.
            onBindViewHolder(holder, position)
        }
    }

    override fun onAttachedToRecyclerView(view: RecyclerView) {
        super.onAttachedToRecyclerView(view)
        // Forces a horizontal, non-reversed layout whenever the adapter is attached.
        view.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        // Spaces items 6dp apart, converted to pixels for the current screen.
        return SpaceItemDecoration(ScreenUtil.dpToPx(6f))
    }

    // Rebinds every row after the item list was replaced or cleared.
    fun refresh() = notifyDataSetChanged()

    inner class DetectViewHolder(val binding: ItemPicEraseDetectBinding) :
        BaseHolder<DetectUIData>(binding.root) {

        override fun bind(position: Int, item: DetectUIData) {
            with(binding) {
                val data = item
                // Selection state comes from the model's detectUiData at this position, not from
                // item, so that list and model.images must line up with adapter positions.
                val dataModel = (model.detectUiData.value as List<*>)[position] as DetectUIData
                val selected = dataModel.select
                val processed = dataModel.processed
                val thumb = model.images[position].thumb
                // If BitmapDecoder.isValid rejects the thumbnail, ivDetect is left unchanged.
                if (BitmapDecoder.isValid(thumb)) {
                    ivDetect.setImageBitmap(thumb)
                }
                tvLabel.setTextSize(10F)
                tvLabel.setText(data.label)
                vSelectMask.visibility = if (selected && !processed) View.VISIBLE else View.INVISIBLE
                vProcessedMask.visibility = if (!processed) View.INVISIBLE else View.VISIBLE
                // Setting a listener makes the mask clickable, so the mask itself consumes taps
                // that land on it.
                vProcessedMask.setOnClickListener {
                }
                // Every bind replaces the root click handler with one that records this adapter
                // and position.
                root.setOnClickListener(ClickHandler2(this@DetectAdapter, position, 1))

                // The DispatchTask runs on the main thread after the current bind returns.
                tvLabel.post(DispatchTask(this@DetectViewHolder, data, 1))
            }
        }
    }
}
