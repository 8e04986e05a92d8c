package peltarex

import androidx.lifecycle.z
import app.crypto.tink.CoroutineLauncher
import app.data.ProCardManager
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity

class CropLaunchCollector(
    val activity: CropVideoActivity
) {
    suspend fun run() {
        // The collection is launched through the activity's lifecycle helper so that credit
        // updates stay tied to the activity.
        z.a(activity) {
            CoroutineLauncher.launch(
                this,
                block = {
                    ProCardManager.creditsState.collect(activity::updateCredit)
                }
            )
        }
    }
}
