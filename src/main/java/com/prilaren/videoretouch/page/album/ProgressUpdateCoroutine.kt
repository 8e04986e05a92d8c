package com.prilaren.videoretouch.page.album

import kotlinx.coroutines.CoroutineScope

/**
 * Moves the preview seek bar from the player's progress callback; launched on the page's
 * lifecycle scope.
 */
class ProgressUpdateCoroutine(
    private val position: Long,
    private val duration: Long,
    private val activity: AlbumActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A fresh update is built on each run from the position and duration captured at launch.
        AlbumDrawerProgressUpdate(position, duration, activity).update()
    }
}
