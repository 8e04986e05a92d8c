package picedit

import app.vellerex.ExportVelleRexJob
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Save button of the photo erase screen: exports the erased picture on the activity's scope.
 */
class SaveClickCoroutine(
    private val activity: VelleRexActivity,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each click makes a new export job bound to this activity.
        ExportVelleRexJob(activity).run()
    }
}
