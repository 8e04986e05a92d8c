/*
 * Context element that wraps continuations and releases them later; PlusAccumulator always places
 * it last in a combined context.
 */
package coroutine.context

interface ContinuationInterceptor : CoroutineContext.Element {
    companion object {
        const val marker = 0
    }

    object InterceptorKey : CoroutineContext.Key<ContinuationInterceptor>

    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>)
}
