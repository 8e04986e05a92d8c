/*
 * Holds two or more elements as a left-leaning chain: each node pairs a left context with one
 * element, and the innermost left is a bare Element. get walks from the newest element leftwards,
 * and fold runs from the oldest element rightwards. plus feeds each incoming element through
 * PlusAccumulator, so a repeated key replaces its earlier entry.
 */
package coroutine.context

import coroutine.context.CoroutineContext.Element
import coroutine.context.CoroutineContext.Key
import java.io.Serializable

class CombinedContext(
    @JvmField val left: CoroutineContext,
    @JvmField val element: Element
) : CoroutineContext, Serializable {
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else context.fold<CoroutineContext>(this, PlusAccumulator)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node holds the key, the result is just left, since PlusAccumulator removes a key
        // before adding it again.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // A single remaining element is returned bare rather than wrapped, so every
            // CombinedContext keeps at least two elements.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the innermost node holds an element on each side; e.g. three chained
        // nodes count 2, 3, 4 and return 4.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: Element): Boolean = this[element.key] == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as Element)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
