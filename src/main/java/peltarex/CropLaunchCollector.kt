/*
 * A coroutine block that, once the crop activity is started, collects the credits state and passes
 * each value to updateCredit.
 */
package peltarex

import androidx.lifecycle.whenStarted
import app.data.ProCardManager
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CropLaunchCollector(
    val activity: CropVideoActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // whenStarted suspends the inner block while the activity is below STARTED, so credit
        // updates pause in the background.
        activity.whenStarted {
            launch {
                ProCardManager.creditsState.collect(activity::updateCredit)
            }
        }
    }
}
