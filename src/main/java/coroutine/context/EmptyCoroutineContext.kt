/*
 * Context with no elements: get finds nothing, fold returns the initial value and plus returns the
 * other context unchanged, so it is the identity for plus, and other code tests for it with ===.
 */
package coroutine.context

import coroutine.context.CoroutineContext.Element
import coroutine.context.CoroutineContext.Key
import java.io.Serializable

/**
 * An empty coroutine context.
 */
public object EmptyCoroutineContext : CoroutineContext, Serializable {
    override fun <E : Element> get(key: Key<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
