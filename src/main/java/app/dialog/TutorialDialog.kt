/*
 * Steps through a tutorial in which each step shows a mask image over a TextureView while a video
 * plays behind it. titles and imageResIds are read at the same index, and the video path comes
 * from resolving the current title through FileCache. showStep puts the mask up and sets the
 * player's data source. The player listener starts playback on one callback and hides the mask 100
 * ms after another, so the mask covers the texture until that second callback. The next button's
 * label switches to finalButtonTextRes on the last step.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.data.FileCache
import app.media.export.PreviewHost
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App
import databinding.DialogTutorialBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TutorialDialog(
    context: Context,
    val titles: List<String>,
    val imageResIds: List<Int>,
    val maskResIds: List<Int>
) : SafeDialog(context) {

    /**
     * Zero-based step position; showStep reads titles and imageResIds at this index, so it must
     * stay below both sizes.
     */
    var index = 0
    val binding: DialogTutorialBinding

    init {
        val inflated = layoutInflater.inflate(R.layout.dialog_tutorial, null, false)
        binding = run {
            var missingId = R.id.iv_mask
            val ivMask = ViewBindings.findChildViewById<ImageView>(inflated, R.id.iv_mask)
            if (ivMask != null) {
                missingId = R.id.sv
                val sv = ViewBindings.findChildViewById<TextureView>(inflated, R.id.sv)
                if (sv != null) {
                    missingId = R.id.tv_explain
                    val tvExplain = ViewBindings.findChildViewById<TextView>(inflated, R.id.tv_explain)
                    if (tvExplain != null) {
                        missingId = R.id.tv_next
                        val tvNext = ViewBindings.findChildViewById<TextView>(inflated, R.id.tv_next)
                        if (tvNext != null) {
                            return@run DialogTutorialBinding(inflated as RelativeLayout, ivMask, sv, tvExplain, tvNext)
                        }
                    }
                }
            }
            val resourceName = inflated.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    val player = PreviewHost()
    /**
     * Label for the next button on the last step; replace it before updateNextButton runs for that
     * step.
     */
    var finalButtonTextRes = R.string.got_it
    /**
     * By default finishing only pauses rendering; being a var, it can be swapped for another
     * action.
     */
    var onFinish: () -> Unit = { player.pauseRender() }
    /**
     * A false value does nothing; the argument is cast to Boolean, so a value of any other type
     * throws.
     */
    val stepReadyCallback = object : (Any?) -> Unit {
        override fun invoke(ready: Any?) {
            if (ready as Boolean) {
                showStep()
            }
        }
    }
    val videoDrawerListener = object : androidx.fragment.app.w_2 {
        override fun T() {
            player.startPlayback()
        }
        override fun w() {
            (context as LifecycleOwner).lifecycleScope.launch {
                delay(100L)
                binding.ivMask.visibility = View.INVISIBLE
            }
        }
    }

    fun updateNextButton() {
        // With three titles, index 2 gets finalButtonTextRes while indexes 0 and 1 get the next
        // label.
        if (index == titles.size - 1) {
            binding.tvNext.text = App.instance.getString(finalButtonTextRes)
        } else {
            binding.tvNext.text = App.instance.getString(R.string.next)
        }
    }

    fun showStep() {
        binding.ivMask.visibility = View.VISIBLE
        binding.ivMask.setImageResource(imageResIds[index])
        player.setDataSource(FileCache.resolvePath(titles[index]))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.root)
        player.playbackListener = videoDrawerListener
        player.attachTextureView(binding.sv)
        binding.tvNext.setOnClickListener(ThumbRange(this, 1))
        setOnDismissListener(PopupDismissListener(this))
        setOnShowListener(PopupShowListener(this))
    }

    fun releasePlayer() {
        player.release()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
