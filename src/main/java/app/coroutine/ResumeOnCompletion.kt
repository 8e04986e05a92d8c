/*
 * Completion handler that forwards either a failure or the deferred's value into the
 * continuation's future b, and chooses the route by the cause it receives.
 */
package app.coroutine

import dg.d0_2
import java.util.concurrent.CancellationException
import s.c_2

// Passes the outcome of the deferred on to the completer once it finishes.
class ResumeOnCompletion(private val continuation: c_2<Any?>, private val deferred: d0_2<Any?>) :
    Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            // Every branch sets d to true before it reads b. A null b means nothing else is done,
            // and a() runs only when the call on the future returns true.
            if (cause is CancellationException) {
                continuation.d = true
                val currentFuture = continuation.b
                if (currentFuture != null && currentFuture.t.cancel(true)) {
                    continuation.a()
                }
            } else {
                continuation.d = true
                val currentFuture = continuation.b
                if (currentFuture != null && currentFuture.a(cause)) {
                    continuation.a()
                }
            }
        } else {
            // j() is read before d is set.
            val completed = deferred.j()
            continuation.d = true
            val currentFuture = continuation.b
            if (currentFuture != null && currentFuture.t.m(completed)) {
                continuation.a()
            }
        }
    }
}
