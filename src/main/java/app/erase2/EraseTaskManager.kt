package app.erase2

object EraseTaskManager {
    var currentState = VelleRexState()
    val maskQueue = mf.e_2<VelleRexState>()
    val previewQueue = mf.e_2<VelleRexState>()
    val previewBusyFlow = a4.j_2.e(false) as gg.l_2
    val maskBusyFlow = a4.j_2.e(false) as gg.l_2

    /**
     * Each flag is set to whether its queue has work; the compare-and-set retries if the flag
     * changed between read and write.
     */
    fun syncBusyFlags() {
        do {
            val expected = maskBusyFlow.h()
        } while (!maskBusyFlow.g(expected, !maskQueue.isEmpty()))
        do {
            val expected = previewBusyFlow.h()
        } while (!previewBusyFlow.g(expected, !previewQueue.isEmpty()))
    }
}
