/*
 * Five-star rating dialog whose binding is built eagerly during construction. Stars, rate text,
 * emoji and root each get a click listener in onCreate, and show and dismiss listeners are
 * attached there too. starViews and emojiResIds are both ordered from the first to the fifth star.
 * The constructor casts its context to LifecycleOwner, so it must be given one, such as an
 * activity with a lifecycle.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.page.actions.ClickHandler
import com.hugelettuce.video.retouch.R
import databinding.RateStarDialogBinding
import kotlinx.coroutines.launch

class RateStarDialog2(context: Context) : SafeDialog(context) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Built with run rather than lazily, so inflation and the checks for the required views run in
     * the constructor, and a missing view makes construction throw.
     */
    val binding = run {
        val view = layoutInflater.inflate(R.layout.layout_filter_rate_star_dialog, null, false)
        // Fails with the resource name of a view the layout lacks
        fun <T : View> requireView(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val ivEmoji = requireView<ImageView>(R.id.iv_emoji)
        requireView<ImageView>(R.id.iv_pop_arrow)
        val ivStar1 = requireView<ImageView>(R.id.iv_star1)
        val ivStar2 = requireView<ImageView>(R.id.iv_star2)
        val ivStar3 = requireView<ImageView>(R.id.iv_star3)
        val ivStar4 = requireView<ImageView>(R.id.iv_star4)
        val ivStar5 = requireView<ImageView>(R.id.iv_star5)
        requireView<LinearLayout>(R.id.ll_stars)
        val rlContent = requireView<RelativeLayout>(R.id.rl_content)
        requireView<TextView>(R.id.tv_encourage)
        val tvRate = requireView<TextView>(R.id.tv_rate)
        requireView<TextView>(R.id.tv_text)
        RateStarDialogBinding(
            ivEmoji = ivEmoji,
            ivStar1 = ivStar1,
            ivStar2 = ivStar2,
            ivStar3 = ivStar3,
            ivStar4 = ivStar4,
            ivStar5 = ivStar5,
            rlContent = rlContent,
            tvRate = tvRate,
            root = view as RelativeLayout
        )
    }
    /**
     * A star's position in this list is the index its listener receives, from 0 for the first star
     * to 4 for the fifth.
     */
    val starViews = listOf(
        binding.ivStar1,
        binding.ivStar2,
        binding.ivStar3,
        binding.ivStar4,
        binding.ivStar5
    )

    /**
     * The cast runs at construction and throws ClassCastException when the context passed in is
     * not a LifecycleOwner.
     */
    val lifecycleScope =
        (context as LifecycleOwner).lifecycleScope

    /**
     * One drawable per star, in the same order as starViews.
     */
    val emojiResIds = listOf(
        R.drawable.rate_pop_emoji_1,
        R.drawable.rate_pop_emoji_2,
        R.drawable.rate_pop_emoji_3,
        R.drawable.rate_pop_emoji_4,
        R.drawable.rate_pop_emoji_5
    )

    /**
     * Starts at -1, outside the 0 to 4 range of starViews indexes.
     */
    var selectedStar = -1
    fun launchInScope() {
        (context as LifecycleOwner).lifecycleScope.launch(block = RateStarCoroutine(this, null))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Each listener gets the star's 0-based index, so a tap on the fifth star is handled with
        // 4.
        starViews.forEachIndexed { index, view ->
            view.setOnClickListener(RatingStarClickListener(this, index))
        }

        binding.tvRate.setOnClickListener(ViewClickHandler(this, 0))

        // A listener that does nothing still makes the emoji clickable, so taps on it are consumed
        // there and not passed to the views behind it.
        binding.ivEmoji.setOnClickListener(NoOpClickListener.INSTANCE)

        binding.root.setOnClickListener(ClickHandler(this, 2))

        // Attached once, since a dialog runs onCreate only on its first show.
        setOnShowListener(ReviewDialogShowListener(this))
        setOnDismissListener(ReviewDialogDismissListener(this))
    }
}
