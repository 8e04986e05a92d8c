package app.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.popup.ActivityRegistry
import com.prilaren.videoretouch.App
import com.prilaren.videoretouch.page.vip.VipActivity
import java.lang.ref.SoftReference

/**
 * Opens pages from places without an activity of their own (dialogs); the newest tracked activity
 * starts them, or the app context in a new task when none is left.
 */
object RouteManager {

    /** Opens the credit packs page; [from] names the entry point. */
    fun routeToVip(from: String) {
        VipActivity.LAUNCHER.start(topContext())
    }

    /** Opens the credits page, which explains what credits pay for. */
    fun routeToCredit() {
        VipActivity.LAUNCHER.start(topContext())
    }

    private fun topContext(): Context {
        // Reads the last entry under the ActivityRegistry class lock. A null list, an empty list
        // and a cleared reference all yield null.
        val top = synchronized(ActivityRegistry::class.java) {
            (ActivityRegistry.activities?.lastOrNull() as SoftReference<*>?)?.get() as Activity?
        }
        // A finishing or destroyed activity also falls back to the app context.
        if (top != null && !top.isFinishing && !top.isDestroyed) return top
        return object : android.content.ContextWrapper(App.appContext) {
            override fun startActivity(intent: Intent) {
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK, so this wrapper adds it to every intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                super.startActivity(intent)
            }
        }
    }
}
