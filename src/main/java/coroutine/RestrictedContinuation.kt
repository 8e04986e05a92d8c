/*
 * Base continuation whose context is always empty. Construction rejects a non-null completion
 * whose context is anything else.
 */
package coroutine

import coroutine.context.Continuation
import coroutine.context.CoroutineContext
import coroutine.context.EmptyCoroutineContext

/**
 * Continuation that only accepts completions running in the empty coroutine context.
 */
abstract class RestrictedContinuation(
    completion: Continuation<Any?>?
) : BaseContinuation(completion) {
    init {
        // Identity check: only the EmptyCoroutineContext object passes, and a null completion is
        // allowed.
        require(completion == null || completion.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    final override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
