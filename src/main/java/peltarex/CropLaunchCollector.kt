package peltarex

import androidx.lifecycle.z
import app.data.ProCardManager
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity
import kotlinx.coroutines.launch

class CropLaunchCollector(
    val activity: CropVideoActivity
) {
    suspend fun run() {
        // The collection is launched through the activity's lifecycle helper so that credit
        // updates stay tied to the activity.
        z.a(activity) {
            launch {
                ProCardManager.creditsState.collect(activity::updateCredit)
            }
        }
    }
}
