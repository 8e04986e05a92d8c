package app.request

/**
 * Passes the upload outcome (file URL, result code) on to the task's callback.
 */
class ProgressWrapper(private val callback: (String, Int) -> Unit) : (String, Int) -> Unit {
    /**
     * Forwards url and code unchanged, in the same call and on the same thread.
     */
    override fun invoke(url: String, code: Int) {
        callback.invoke(url, code)
    }
}
