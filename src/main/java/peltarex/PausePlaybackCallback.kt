package peltarex

/**
 * Completion of a pause posted to the player; nothing is left to do once playback has stopped.
 */
object PausePlaybackCallback : Runnable {
    /**
     * The body is empty, and as an object one shared instance serves every posted pause.
     */
    override fun run() {
    }
}
