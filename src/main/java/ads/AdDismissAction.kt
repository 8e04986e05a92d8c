package ads

// Continues the flow that waited on an interstitial once it is closed.
class AdDismissAction(private val action: () -> Unit) : Runnable {
    /**
     * Runs the wrapped action on the calling thread each time.
     */
    override fun run() {
        action()
    }
}
