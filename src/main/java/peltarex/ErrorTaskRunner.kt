package peltarex

class ErrorTaskRunner(private val v: PeltaRexViewModel) {

    /**
     * Sends a null event on loadingErrorChannel. The call suspends until the shared flow accepts
     * it.
     */
    suspend fun run() {
        v.loadingErrorChannel.emit(null)
    }
}
