/*
 * Base type for a window-level platform object. Subclasses supply its settings, registry, session,
 * lookups and status-bar measurements. The base itself only pushes a view below the status bar and
 * hands out one shared instance. applyTopInset prepares the activity's window, then passes the
 * listener's view, activity and padding flag to applyInsets, which adds the status-bar height to
 * either the top padding or the top margin. getInstance builds the shared instance once, from the
 * application context, under a class lock.
 */
package app.window

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Path
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.Window
import ads.CopySource
import ads.Delegate
import ads.EventBus
import ads.Logger
import ads.Registry
import ads.Session
import ads.Settings
import ads.Store
import androidx.lifecycle.s_2
import attrs.Attributes
import com.google.android.material.carousel.a_2
import config.PlatformConfig
import host.CarouselHost
import keys.KeyScope
import lookup.LookupKey
import nodes.Node
import nodes.TypedNode
import overlay.OverlayManager
import provider.Layout
import provider.ValueProvider
import statusbar.StatusBarUtils
import ui.ViewHolderListener
import java.lang.reflect.AnnotatedElement

abstract class WindowPlatform {

    abstract val name: String?
    abstract fun setName(name: String?)
    abstract fun getCache(): Cache

    abstract fun getSettings(): Settings?
    abstract fun getDelegate(): Delegate
    abstract fun getController(): Controller?
    abstract fun getRegistry(): Registry?
    abstract fun getSession(): Session?
    abstract fun getEventBus(): EventBus?
    abstract fun getLogger(): Logger?

    abstract fun createRoundedPath(px: Float, py: Float, width: Float, height: Float): Path

    abstract fun findByName(key: LookupKey, name: String): ValueProvider?

    open fun hasParent(): Boolean = getParent() != null

    abstract fun setConfig(config: PlatformConfig)


    open fun applyTopInset(activity: Activity, target: ViewHolderListener) {
        // The window is prepared and queried through the subclass hooks first; the height actually
        // added comes from StatusBarUtils inside applyInsets, not from getStatusBarHeight.
        StatusBarUtils.prepareWindow(activity.window)
        getStatusBarHeight(activity.window)
        getStatusBarHeight(activity.window)
        isStatusBarVisible(activity.window)
        val v = target.view
        val act = target.activity
        val via = target.usePadding
        applyInsets(v, act, via)
    }

    abstract fun getStatusBarHeight(window: Window): Int

    abstract fun isStatusBarVisible(window: Window): Boolean

    private fun applyInsets(
        target: View?,
        activity: Activity,
        usePadding: Boolean
    ) {
        // A listener without a view leaves layout untouched.
        if (target == null) return

        val manager = OverlayManager.getInstance()

        val app = activity.window.context
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(app)

        if (usePadding) {
            // Adds to whatever top padding is already there, so calls stack: padding 8 with a
            // 24-pixel bar gives 32, and a second call gives 56.
            target.setPadding(
                target.paddingLeft,
                target.paddingTop + statusBarHeight,
                target.paddingRight,
                target.paddingBottom
            )
        } else {
            // The cast throws unless the view's parent gave it margin-capable layout params;
            // assigning them back makes the view lay out again with the larger margin.
            val layoutParams = target.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin += statusBarHeight
            target.layoutParams = layoutParams
        }
    }

    companion object {

        @JvmField
        var instance: ThumbRange? = null

        /**
         * Returns the shared instance, creating it from the application context on first use.
         */
        @JvmStatic
        fun getInstance(context: Context): WindowPlatform {
            // Locking on the class makes concurrent first calls build only one instance.
            synchronized(WindowPlatform::class.java) {
                if (instance == null) {
                    val holder = s_2()
                    // Holding the application rather than the passed context keeps the shared
                    // instance from pinning an Activity; the cast fails if applicationContext is
                    // not an Application.
                    val app = context.applicationContext as Application
                    holder.t = app
                    instance = ThumbRange(app)
                }
                // ThumbRange has to extend WindowPlatform, since the field is returned as one.
                return instance!!
            }
        }

        /**
         * Returns 1 when [currentPosition] is at [start] and 0 when it is at [end].
         */
        @JvmStatic
        fun inverseProgress(
            currentPosition: Float, end: Float, start: Float,
        ): Float = 1 - (currentPosition - start) / (end - start)
    }



    /**
     * The remaining members are hooks with no base behaviour; ThumbRange, built by getInstance,
     * answers them for the shared instance.
     */
    abstract fun setMode(mode: Int)
    abstract fun getStore(): Store?
    abstract fun getType(): Class<*>
    abstract fun copyWith(other: CopySource): WindowPlatform?

    abstract fun getAnnotatedElement(): AnnotatedElement?
    abstract fun getParent(): WindowPlatform?
    abstract fun getAttributes(): Attributes?

    abstract fun getAnnotation(annotationClass: Class<*>): Annotation?
    abstract fun resolveKeysWith(key: KeyScope, value: TypedNode, extra: Attributes): Collection<*>?
    abstract fun resolveKeys(key: KeyScope, value: Node): Collection<*>?
    abstract fun resolveLeaves(key: KeyScope, value: Node): Collection<*>?
    abstract fun resolveLeavesWith(key: KeyScope, value: TypedNode, extra: Attributes): Collection<*>?
    abstract fun supportsTypes(types: Array<Class<*>>): Boolean
    abstract fun createCarouselItem(key: CarouselHost, view: View): a_2
    abstract fun createLayout(key: LookupKey, items: List<*>): Layout?

    abstract fun withData(data: Any?): WindowPlatform

    abstract fun getKey(): String

    abstract fun setFont(typeface: Typeface, isFontScale: Boolean)

}
