package guide

import androidx.viewpager2.widget.ViewPager2
import com.prilaren.videoretouch.page.tutorial.TutorialActivity

/**
 * Shows the selected page's title and explanation and plays its video.
 */
class TutorialPageChangeListener(
    private val activity: TutorialActivity
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.binding.tvTitle.setText(activity.titleResIds[position])
        activity.binding.tvExplain.setText(activity.explainResIds[position])
        activity.adapter.setCurrentPage(position)
    }
}
