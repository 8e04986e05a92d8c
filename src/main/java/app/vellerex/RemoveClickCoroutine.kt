package app.vellerex

import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Remove button of the photo erase screen: erases the marked objects through the view model.
 */
class RemoveClickCoroutine(
    private val activity: VelleRexActivity,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // All the work is the view model's removeObject, run in the caller's coroutine.
        activity.viewModel.removeObject()
    }
}
