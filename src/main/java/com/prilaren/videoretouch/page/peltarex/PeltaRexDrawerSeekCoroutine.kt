/*
 * Coroutine block that passes a position to the demo activity's view model through setProgress,
 * with the flag set to true.
 */
package com.prilaren.videoretouch.page.peltarex

import kotlinx.coroutines.CoroutineScope

class PeltaRexDrawerSeekCoroutine(
    private val activity: PeltaRexDemoActivity,
    private val position: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.setProgress(position, true)
    }

}
