/*
 * Opens the main page from the erase screen, passing 1 to its start method.
 */
package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import com.prilaren.videoretouch.page.main.MainActivity

class OpenMainPageAction(private val activity: PeltaRexActivity) :
    () -> Unit {
    override fun invoke() {
        MainActivity.start(activity, 1)
    }

}
