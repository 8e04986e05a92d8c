package coroutine.context

import coroutine.context.CoroutineContext.Element
import coroutine.context.CoroutineContext.Key

/**
 * The superclass of type-safety keys for [CoroutineContext] elements.
 *
 * A key for [CoroutineContext] elements can be declared with an [AbstractContextKey]:
 * ```
 * data class Job(val name: String) : AbstractContextElement(Job) {
 *     companion object JobKey: AbstractContextKey<CoroutineContext.Element, Job>(...)
 * }
 *
 * data class Work(val name: String) : AbstractContextElement(Work) {
 *     companion object WorkKey: AbstractContextKey<Job, Work>(JobKey, ...)
 * }
 * ```
 * @param baseKey The base key, determining super-context for this key.
 * @property safeCast A safe cast of the element, used to determine is element acceptable for this key or not.
 */
public abstract class AbstractContextKey<B : Element, E : B>(
    baseKey: Key<B>,
    @JvmField
    internal val safeCast: (element: Element) -> E?
) : Key<E> {
    /**
     * The root of the baseKey chain, resolved once at construction. In the doc example, WorkKey's
     * topKey is JobKey.topKey, which is JobKey's own baseKey, not JobKey.
     */
    @JvmField
    internal val topKey: Key<*>

    init {
        topKey = if (baseKey is AbstractContextKey<*, *>) {
            baseKey.topKey
        } else {
            baseKey
        }
    }
}
