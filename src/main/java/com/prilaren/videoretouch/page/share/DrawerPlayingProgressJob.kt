/*
 * Turns a playback position into a seekbar percentage on the share screen, moving the bar forward
 * only.
 */
package com.prilaren.videoretouch.page.share

class DrawerPlayingProgressJob(
    private val position: Long,
    private val duration: Long,
    private val activity: ShareActivity
) {
    fun run() {
        val progress = position * 100.0f / duration
        // The bar only moves forward, except for a reset to zero; for example, 2500 of 10000 ms
        // gives 25.
        if (progress > activity.r.videoSeekbar.progress || progress == 0.0f) {
            activity.r.videoSeekbar.progress = progress
        }
    }
}
