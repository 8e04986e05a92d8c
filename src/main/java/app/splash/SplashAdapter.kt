/*
 * Binds onboarding pages into a RecyclerView, each with a video surface sized to the screen width,
 * a mask image and a caption. Binding reads items, videoResIds and videoPlayers by the same
 * position, so the caller must fill items and videoPlayers to match. setCurrentPage resumes
 * rendering on the selected player, pauses the rest and shows every recorded mask again.
 * SplashDrawerListener later hides one page's mask.
 */
package app.splash

import peltarex.NavClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.ads.ItemSplashBinding
import app.data.PeltaRexState
import app.media.ScreenUtil
import app.media.export.PreviewHost
import app.page.actions.ClickHandler
import com.hugelettuce.video.retouch.R

class SplashAdapter : RecyclerView.Adapter<SplashAdapter.SplashViewHolder>() {

    /**
     * Reference aspect ratio for the video surface, read only in onBindViewHolder.
     */
    private val designWidth = 1242f
    private val designHeight = 1620f
    val items = mutableListOf<SplashItemBean>()
    val videoPlayers = mutableListOf<PreviewHost>()

    /**
     * Empty defaults mean both actions can be invoked before the owner assigns real ones.
     */
    var onStart: () -> Unit = NoOpCallback
    var onEnd: () -> Unit = NoOpAction
    /**
     * -1 means no page is selected yet, so the first call with a real position is never skipped.
     */
    var currentPosition = -1

    /**
     * Keyed by adapter position; a rebind overwrites the entry, so each position holds its most
     * recently bound mask view.
     */
    val ivMaskViews = linkedMapOf<Int, View>()

    /**
     * With peltaRexEnabled the intro_gp_ai_eraser entry is left out, giving two mask images
     * instead of three; descStringIds makes the same choice so both lists share page indices.
     */
    val videoResIds = run {
        val quickAi = when (PeltaRexState.peltaRexEnabled) {
            true -> listOf(
                R.drawable.intro_gp_comply,
                R.drawable.intro_fast_eraser
            )
            false -> listOf(
                R.drawable.intro_gp_comply,
                R.drawable.intro_gp_ai_eraser,
                R.drawable.intro_fast_eraser
            )
        }
        quickAi
    }
    val descStringIds = run {
        val videoDescs = when (PeltaRexState.peltaRexEnabled) {
            true -> listOf(
                R.string.activity_splash_desc1,
                R.string.activity_splash_desc3
            )
            false -> listOf(
                R.string.activity_splash_desc1,
                R.string.activity_splash_desc2,
                R.string.activity_splash_desc3
            )
        }
        videoDescs
    }

    override fun onBindViewHolder(holder: SplashViewHolder, position: Int) {
        val item = items[position]
        ivMaskViews[position] = holder.binding.ivMask
        // Indexed by position like items, so binding more items than videoResIds holds throws
        // IndexOutOfBoundsException.
        holder.binding.ivMask.setImageResource(videoResIds[position])
        // Fill the screen width while keeping the design aspect ratio
        holder.binding.svVideo.run {
            updateLayoutParams<ViewGroup.LayoutParams> {
                width = ScreenUtil.getScreenWidth()
                // For a 1080 px wide screen: 1080 / 1242 × 1620 ≈ 1408.7, truncated to 1408 px.
                height = (width / designWidth * designHeight).toInt()
            }
        }
        // videoPlayers needs one player per position; the texture view is attached again on every
        // bind.
        videoPlayers[position].attachTextureView(holder.binding.svVideo)
        holder.binding.tvExplain.setText(item.text)
        // Only the first page shows the rules row that holds the terms and privacy links.
        holder.binding.llRule.isVisible = position == 0
        holder.binding.tvTerms.setOnClickListener(NavClickListener(this, 5))
        holder.binding.tvPrivacy.setOnClickListener(ClickHandler(this, 7))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SplashViewHolder {
        return SplashViewHolder(
            ItemSplashBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemCount() = items.size

    inner class SplashViewHolder(val binding: ItemSplashBinding) : RecyclerView.ViewHolder(binding.root)

    fun setCurrentPage(position: Int) {
        /**
         * Repeated calls for the same page are ignored, so players are not paused and resumed
         * again.
         */
        if (currentPosition == position) return
        this.currentPosition = position
        /**
         * Every recorded mask is made visible, including the current page's, until
         * SplashDrawerListener hides it.
         */
        videoPlayers.forEachIndexed { index, player ->
            ivMaskViews[index]?.isVisible = true
            if (index == position) player.resumeRender()
            else player.pauseRender()
        }
    }

    object NoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpCallback : () -> Unit {
        override fun invoke() {
        }
    }
}
