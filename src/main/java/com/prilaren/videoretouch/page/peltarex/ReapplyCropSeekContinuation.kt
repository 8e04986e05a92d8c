package com.prilaren.videoretouch.page.peltarex

// Runs once the drawer stops: with the toggle selected, playback is reset and the mantle goes back to its start time.
internal fun CropVideoActivity.reapplyCropSeek() {
    // Nothing runs unless the toggle is selected; otherwise playback keeps its position.
    if (binding.ivPlay.isSelected) {
        resetPlayback()
        binding.cropMantleView.run {
            updatePlayPole(startTime)
        }
    }
}

/**
 * Launched from the player's drawer-stop callback to run reapplyCropSeek on the main thread.
 */
class ReapplyCropSeekContinuation(
    private val activity: CropVideoActivity,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        activity.reapplyCropSeek()
    }
}
