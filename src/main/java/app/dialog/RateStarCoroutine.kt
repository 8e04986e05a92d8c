package app.dialog

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Plays the rate dialog's star animation once; the animation relaunches this on its own scope, so
 * it repeats until the user has picked a star or the dialog is gone.
 */
class RateStarCoroutine(
    private val dialog: RateStarDialog2,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Stops repeating once the dialog is no longer showing or selectedStar has moved off -1.
        if (dialog.isShowing && dialog.selectedStar == -1) {
            dialog.ShowAnimationCoroutine()
        }
    }
}
