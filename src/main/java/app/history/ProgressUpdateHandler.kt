/*
 * Truncates a numeric progress value to a Long, so 42.9 becomes 42, and posts a
 * ProjectListRefresher with it to the UI thread. A non-Number throws ClassCastException.
 */
package app.history

import com.prilaren.videoretouch.page.main.MainActivity

class ProgressUpdateHandler(private val activity: MainActivity) : Function1<Any, Unit> {
    override fun invoke(progress:Any) {
        val p = (progress as Number).toLong()
        with(MainActivity) {
            activity.runOnUiThread(ProjectListRefresher(activity,p))
        }
    }
}
