/*
 * Shows the view model's detected objects as a horizontal strip of thumbnails, labels and
 * selection masks. refreshItems copies PeltaRexViewModel.infos into the adapter. Each holder reads
 * the selectedFlags entry at its position, and a tap sends that position back through
 * toggleDetect. Items and selectedFlags must therefore stay aligned by index.
 */
package jalviza

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import peltarex.PeltaRexViewModel
import databinding.ItemPicEraseDetectBinding as EraseDetectItemBinding
import app.media.BitmapDecoder
import app.media.ScreenUtil
import com.prilaren.jni.rtmdet.RtImageInfo
import recycler.SpaceItemDecoration
import ui.BaseAdapter

class DetectAdapter(val viewModel: PeltaRexViewModel) : BaseAdapter<RtImageInfo>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseHolder<RtImageInfo> =
        EraseDetectItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ).run {
            EraseDetectViewHolder(this)
        }

    override fun attachToRecyclerView(recyclerView: RecyclerView) {
        super.attachToRecyclerView(recyclerView)
        recyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    fun refreshItems() {
        // toMutableList makes a copy, so later changes to infos are not shown until refreshItems
        // runs again. An empty infos clears the current list instead.
        val infos = viewModel.infos
        if (infos.isNotEmpty()) {
            items = infos.toMutableList()
        } else {
            items.clear()
        }
        // Every row is rebound, since no per-item change is worked out.
        notifyDataSetChanged()
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        // Six dp are converted to pixels for the gap between items.
        return SpaceItemDecoration(ScreenUtil.dpToPx(6f))
    }

    inner class EraseDetectViewHolder(private val binding: EraseDetectItemBinding) :
        BaseAdapter.BaseHolder<RtImageInfo>(binding.root) {

        override fun bind(position: Int, item: RtImageInfo) {
            // selectedFlags must hold an entry for every position that gets bound.
            val selected = viewModel.selectedFlags[position]
            // An invalid thumb leaves the image view as it was.
            if (BitmapDecoder.isValid(item.thumb)) {
                binding.ivDetect.setImageBitmap(item.thumb)
            }
            binding.tvLabel.run {
                textSize = 10f
                text = item.label
            }
            // INVISIBLE keeps the mask's space in the layout, so the row size does not change when
            // selection toggles.
            binding.vSelectMask.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            // Toggles this row's flag through the view model, whose selectDetectChannel makes the
            // collectors rebind only this row and draw its object into the mask.
            binding.root.setOnClickListener {
                viewModel.toggleDetect(position)
            }
            // The label is set again on a later pass of the view's message queue, after this bind
            // returns.
            binding.tvLabel.post {
                binding.tvLabel.text = item.label
            }
        }
    }
}
