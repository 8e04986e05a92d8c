package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.databinding.DialogGuideBinding
import com.hugelettuce.video.retouch.R

/**
 * Step-by-step guide: page i shows the image pages[i] with the text textResIds[i], so both lists
 * must be the same length. The next button (EraseClickListener kind 1) advances one page and
 * closes the dialog on the last one.
 */
class GuideDialog(
    context: Context,
    @JvmField val pages: List<Int>,
    @JvmField val textResIds: List<Int>
) : SafeDialog(context) {

    @JvmField var currentIndex = 0
    /**
     * Inflated in the constructor with a null parent, so the XML root's layout attributes are not
     * applied here.
     */
    @JvmField val binding: DialogGuideBinding =
        DialogGuideBinding.bind(layoutInflater.inflate(R.layout.dialog_guide, null, false))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // One dot per page; updateIndicator highlights the current one.
        val size = (8 * context.resources.displayMetrics.density).toInt()
        for (i in pages.indices) {
            val dot = View(context)
            dot.setBackgroundColor(0xFFFFFFFF.toInt())
            binding.llIndicator.addView(dot, LinearLayout.LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 })
        }
        // Index 0 is read from both lists, so an empty pages or textResIds list throws here.
        binding.descText.setText(textResIds[currentIndex])
        binding.tvNext.setOnClickListener(EraseClickListener(this, 1))
        updatePage()
        updateIndicator()
    }

    fun updatePage() {
        binding.ivPage.setImageResource(pages[currentIndex])
    }

    fun updateIndicator() {
        val dots = binding.llIndicator
        for (i in 0 until dots.childCount) {
            // The current dot is opaque and every other dot is at 30% alpha. This relies on
            // llIndicator holding exactly one child per page.
            dots.getChildAt(i).alpha = if (i == currentIndex) 1f else 0.3f
        }
    }
}
