package callbacks

import app.error.ErrorResult

/**
 * Receives the outcome of one server task: the decrypted JSON text, or the error it failed with.
 */
interface TaskCallback {
    /**
     * result may be null, so a success can carry no text.
     */
    fun onSuccess(result: String?)

    fun onFailure(error: ErrorResult)
}
