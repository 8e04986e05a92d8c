package com.prilaren.videoretouch.page.peltarex

// Runs once the drawer stops: with the toggle selected, playback is reset and the mantle goes back to its start time.
internal fun CropVideoActivity.reapplyCropSeek() {
    // Nothing runs unless the toggle is selected; otherwise playback keeps its position.
    if (binding.toggle.isSelected) {
        resetPlayback()
        binding.mantleView.run {
            updatePlayPole(startTime)
        }
    }
}
