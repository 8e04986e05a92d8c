/*
 * Coroutine block that moves the crop activity's play pole to a position taken from the throttled
 * playback-progress callback.
 */
package com.prilaren.videoretouch.page.peltarex

import kotlinx.coroutines.CoroutineScope

class CropVideoDrawerSeekCoroutine(
    private val activity: CropVideoActivity,
    private val position: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
            activity.binding.cropMantleView.updatePlayPole(position)
    }

}
