package com.prilaren.videoretouch.page.album

internal class AlbumDrawerProgressUpdate(
    private val position: Long,
    private val duration: Long,
    private val albumActivity: AlbumActivity
) {
    fun update() {
        // Float division, so 1500 of 6000 gives 25.0; zero duration yields NaN or Infinity instead
        // of throwing.
        val progress = position * 100f / duration
        // Only move the bar forward, except when playback restarts at zero
        if (progress > albumActivity.binding.sbTime.progress || progress == 0f) {
            albumActivity.binding.sbTime.progress = progress
        }
    }
}
