package app.overlay

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import ui.ViewHolderListener

/**
 * Lays screens out under a transparent status bar (and a display cutout) and moves their top
 * view below it.
 */
class OverlayManager private constructor() {

    /** The handler for the given screen's device; one handler serves every device. */
    fun getHandler(activity: Activity): OverlayManager? = this

    fun applyTopInset(activity: Activity, target: ViewHolderListener) {
        val window = activity.window
        // Transparent, so the content laid out under the bar shows through.
        window.statusBarColor = Color.TRANSPARENT
        // Or-ed onto the current flags, so flags set elsewhere stay. LAYOUT_FULLSCREEN puts
        // content under the status bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val view = target.view ?: return
        // Framework dimen looked up by name. If it is not found the height is 0 and nothing moves.
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
        // Each call adds the height again, so a second call shifts the view twice.
        if (target.usePadding) {
            view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
        } else {
            // Views without margin params are left unchanged.
            val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            layoutParams.topMargin += statusBarHeight
            view.layoutParams = layoutParams
        }
    }

    companion object {
        private val instance = OverlayManager()

        @JvmStatic
        fun get(): OverlayManager = instance
    }
}
