/*
 * When w() is called, waits 100 ms in a new main-thread scope, then makes this page's recorded
 * mask view invisible, skipping a missing entry.
 */
package app.splash

import android.view.View
import androidx.fragment.app.w_2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SplashDrawerListener(
    private val adapter: SplashAdapter,
    private val position: Int
) : w_2 {
    override fun w() {
        MainScope().launch {
            delay(100L)
            adapter.ivMaskViews[position]?.run {
                visibility = View.INVISIBLE
            }
        }
    }
}
