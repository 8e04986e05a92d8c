/*
 * Adapts a platform OutcomeReceiver to a coroutine continuation, and the inherited AtomicBoolean
 * records whether an outcome has arrived.
 */
package app.sdk.compat

import android.os.OutcomeReceiver
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the wrapped continuation with the first result or error delivered to this receiver.
 */
internal class ContinuationOutcomeReceiver<R, E: Throwable>(
    private val continuation: Continuation<R>
) : AtomicBoolean(false), OutcomeReceiver<R, E> {

    /**
     * compareAndSet lets only the first outcome resume the continuation, and later calls to either
     * method are ignored, since resuming twice would throw.
     */
    override fun onError(e: E) {
        if (compareAndSet(false, true)) {
            continuation.resumeWithException(e)
        }
    }

    override fun onResult(result: R) {
        if (compareAndSet(false, true)) {
            continuation.resume(result)
        }
    }

    override fun toString(): String =
        "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")"
}
