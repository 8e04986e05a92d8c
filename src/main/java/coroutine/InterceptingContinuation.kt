package coroutine

import coroutine.context.Continuation
import coroutine.context.ContinuationInterceptor
import coroutine.context.CoroutineContext

/**
 * Continuation that caches its interception by the context's [ContinuationInterceptor].
 */
abstract class InterceptingContinuation(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuation(completion) {
    /**
     * Takes the context from completion, so with a null completion, reading context fails.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    @Transient
    private var intercepted: Continuation<Any?>? = null

    /**
     * Obtains the intercepted continuation to this coroutine, or itself when there is no interceptor.
     */
    fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor.InterceptorKey]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    /**
     * Afterwards the cache holds CompletedContinuation, so intercepted() returns that marker
     * instead of intercepting again.
     */
    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            // A cached value other than this came from the context's interceptor, so that
            // interceptor is asked to release it.
            context[ContinuationInterceptor.InterceptorKey]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }

    override val context: CoroutineContext
        get() = _context!!
}
