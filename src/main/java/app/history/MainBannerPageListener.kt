/*
 * Reacts to the home banner pager once it rests on a page. It logs an exposure event for positions
 * 0 to 2. It switches the activity's player to the one at that position and marks only the
 * matching indicator dot as selected.
 */
package app.history

import analytics.AppContext
import androidx.viewpager2.widget.ViewPager2
import com.prilaren.videoretouch.page.main.MainActivity

class MainBannerPageListener(private val activity: MainActivity) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        // positionOffset is exactly 0 only when the pager sits on a page, so calls made mid-swipe
        // do nothing.
        if (positionOffset == 0f) {
            with(MainActivity) {
                when (position) {
                    0 -> AppContext.logEvent("首页_banner_AI消除_曝光", "1.0.0")
                    1 -> AppContext.logEvent("首页_banner_去水印_曝光", "1.1.0")
                    2 -> AppContext.logEvent("首页_banner_快速消除_曝光", "1.0.0")
                }
                activity.lifecycleHelper.run {
                    // Throws if players holds no entry for this position.
                    switchPlayer(players[position])
                }
                // Position 1 selects the second dot and deselects all others.
                activity.pointViews.forEachIndexed { index, view ->
                    view.isSelected = index == position
                }
            }

        }
    }

}
