/*
 * Folding step behind plus: it adds one element to the accumulated context, first removing any
 * entry with the same key, and rebuilds the chain so that a ContinuationInterceptor stays the
 * outermost element.
 */
package coroutine.context

import coroutine.context.CoroutineContext.Element

object PlusAccumulator : (CoroutineContext, Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: Element): CoroutineContext {
        val removed = acc.minusKey(element.key)
        return when {
            removed === EmptyCoroutineContext -> element
            // make sure interceptor is always last in the context (and thus is fast to get when present)
            else -> {
                val interceptor = removed[ContinuationInterceptor.InterceptorKey]
                if (interceptor == null) {
                    CombinedContext(removed, element)
                } else {
                    val left = removed.minusKey(ContinuationInterceptor.InterceptorKey)
                    when {
                        // When the interceptor was the only other entry, the element goes left of
                        // it; e.g. adding A to [I] gives [A, I].
                        left === EmptyCoroutineContext -> CombinedContext(element, interceptor)
                        else -> CombinedContext(CombinedContext(left, element), interceptor)
                    }
                }
            }
        }
    }
}
