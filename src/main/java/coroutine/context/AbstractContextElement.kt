/*
 * Base for an element that is also a one-entry context: get, minusKey and plus delegate to
 * ElementDefaults, which compare against the key given at construction, and fold applies the
 * operation once to this element.
 */
package coroutine.context

public abstract class AbstractContextElement(
    final override val key: CoroutineContext.Key<*>
) : CoroutineContext.Element {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        CoroutineContext.Element.ElementDefaults.get(this, key)

    final override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(initial, this)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        CoroutineContext.Element.ElementDefaults.minusKey(this, key)

    final override fun plus(context: CoroutineContext): CoroutineContext =
        CoroutineContext.Element.ElementDefaults.plus(this, context)
}
