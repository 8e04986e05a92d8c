/*
 * Shows video banners in a RecyclerView. Each position pairs a path, a PreviewHost, a banner image
 * and a title by index. onBindViewHolder records each mask view and attaches its TextureView to
 * that position's player. bindTitles loads every path into its player, and switchPlayer with
 * updatePlayers keeps only the current player rendering. callback must be assigned before clicks
 * or dismissals arrive.
 */
package app.main.adapter

import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.data.PeltaRexState
import app.media.export.PreviewHost
import com.hugelettuce.video.retouch.R
import databinding.ItemMainVideoBinding

class MainVideoAdapter : RecyclerView.Adapter<MainVideoAdapter.ViewHolder>() {

    /**
     * The item count comes from this list, so players and both banner lists need at least as many
     * entries.
     */
    val paths = arrayListOf<String>()
    val players = arrayListOf<PreviewHost>()
    /**
     * Keyed by adapter position and filled on bind, so bindTitles can make every mask visible
     * again.
     */
    val maskViews = mutableMapOf<Int, View?>()

    /**
     * The one player allowed to render, which switchPlayer sets and DrawerListener resumes.
     */
    var player: PreviewHost? = null

    lateinit var callback: Callback2

    interface Callback2 {
        fun onItemClick(position: Int)
        fun onDismiss()
    }

    // The first banner is dropped while the flag is set.
    val bannerImages: List<Int> = mutableListOf(
        R.drawable.home_banner_ai_eraser,
        R.drawable.home_banner_watermark,
        R.drawable.home_banner_fast_eraser
    ).apply {
        val hidden = arrayListOf<Int>()
        // With the flag set, the first entry is removed, so three banners become two and every
        // later banner moves down one index. The titles list mirrors this so the indexes stay
        // paired.
        if (PeltaRexState.peltaRexEnabled) hidden.add(this[0])
        if (hidden.isNotEmpty()) removeAll(hidden)
    }.toList()

    val bannerTitles: List<Int> = mutableListOf(
        R.string.home_banner_ai_eraser,
        R.string.home_banner_watermark,
        R.string.home_banner_fast_eraser
    ).apply {
        val hidden = arrayListOf<Int>()
        if (PeltaRexState.peltaRexEnabled) hidden.add(this[0])
        if (hidden.isNotEmpty()) removeAll(hidden)
    }.toList()

    class ViewHolder(val binding: ItemMainVideoBinding) : RecyclerView.ViewHolder(binding.root) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_video, parent, false)
        var missingId = R.id.cardView
        // The binding is built by hand. missingId follows the first view not found, which the
        // exception then names, for example iv_mask when the card exists but the mask does not.
        if (ViewBindings.findChildViewById<CardView>(view, R.id.cardView) != null) {
            missingId = R.id.iv_mask
            val ivMask: ImageView? = ViewBindings.findChildViewById(view, R.id.iv_mask)
            if (ivMask != null) {
                missingId = R.id.sv
                val sv: TextureView? = ViewBindings.findChildViewById(view, R.id.sv)
                if (sv != null) {
                    missingId = R.id.tv
                    val tv: TextView? = ViewBindings.findChildViewById(view, R.id.tv)
                    if (tv != null) {
                        val binding = ItemMainVideoBinding(view as ConstraintLayout, ivMask, sv, tv)
                        return ViewHolder(binding)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        maskViews[position] = holder.binding.ivMask
        holder.binding.ivMask.setImageResource(bannerImages[position])
        holder.binding.tv.setText(bannerTitles[position])
        // An index past the end of players throws here.
        players[position].attachTextureView(holder.binding.sv)
        holder.binding.root.setOnClickListener(ItemClickListener(this, position))
    }

    override fun getItemCount() = paths.size

    fun bindTitles() {
        // Pairs each path with the player at the same index.
        paths.forEachIndexed { index, it ->
            players[index].setDataSource(it)
        }
        maskViews.forEach { (_, view) ->
            view?.visibility = View.VISIBLE
        }
    }

    /** Only the current banner's player renders; the others are paused. */
    fun updatePlayers() {
        players.forEach { if (it === player) it.resumeRender() else it.pauseRender() }
    }

    /** Makes the given player the current one and renders only it. */
    fun switchPlayer(next: PreviewHost) {
        // Passing the current player again does nothing, so nobody is paused or resumed.
        if (player === next) return
        player = next
        updatePlayers()
    }
}
