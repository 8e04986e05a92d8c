package guide

import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.media.export.PreviewHost
import com.hugelettuce.video.retouch.R

/**
 * Pages of the tutorial screen, one video per page. Players are created once the videos are
 * loaded (ready); onVideoFinished is asked when the current page's video reaches its end.
 */
class TutorialPagerAdapter(val onVideoFinished: () -> Unit) :
    RecyclerView.Adapter<TutorialPagerAdapter.TutorialViewHolder>() {

    val urls = ArrayList<String>()
    val players = ArrayList<PreviewHost>()
    var ready = false
    var currentPosition = 0
    val maskViews = linkedMapOf<Int, View>()

    val currentPlayer: PreviewHost?
        get() = players.getOrNull(currentPosition)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        return TutorialViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tutorial, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        // The mask covers the surface until the page's first frame is drawn.
        maskViews[position] = holder.ivMask
        holder.ivMask.isVisible = true
        players.getOrNull(position)?.attachTextureView(holder.svVideo)
    }

    override fun getItemCount() = urls.size

    /**
     * Plays the given page's video and pauses the others; before loading finishes only the
     * position is kept.
     */
    fun setCurrentPage(position: Int) {
        currentPosition = position
        if (!ready) return
        players.forEachIndexed { index, player ->
            if (index == position) {
                player.resumeRender()
            } else {
                maskViews[index]?.isVisible = true
                player.pauseRender()
            }
        }
    }

    class TutorialViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val svVideo: TextureView = view.findViewById(R.id.sv_video)
        val ivMask: ImageView = view.findViewById(R.id.iv_mask)
    }
}
