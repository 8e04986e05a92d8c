/*
 * Selects the adapter page only when scrolling rests exactly on a position (offset zero), so
 * playback switches after a swipe settles.
 */
package app.splash

import androidx.viewpager2.widget.ViewPager2
import com.prilaren.videoretouch.page.splash.SplashActivity

internal class SplashPageChangeListener(
    private val activity: SplashActivity
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positionOffset == 0f) activity.adapter.setCurrentPage(position)
    }
}
