package peltarex

class ErrorTaskRunner(private val v: PeltaRexViewModel) {

    /**
     * Sends a null event on taskChannel, which closes the processing dialog. The call suspends
     * until the shared flow accepts it.
     */
    suspend fun run() {
        v.taskChannel.emit(null)
    }
}
