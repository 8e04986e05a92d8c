package coroutine.context

/**
 * A set of elements indexed by key. An element is itself a one-entry context. Because plus removes
 * a same-key entry before adding, a context built by plus holds at most one element per key.
 */
public interface CoroutineContext {
    public operator fun <E : Element> get(key: Key<E>): E?
    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    public fun <R> fold(initial: R, operation: (R, Element) -> R): R
    public operator fun plus(context: CoroutineContext): CoroutineContext
    public fun minusKey(key: Key<*>): CoroutineContext
    public interface Key<E : Element>
    public interface Element : CoroutineContext {
        public override operator fun <E : Element> get(key: Key<E>): E?

        /**
         * A key of this coroutine context element.
         */
        public val key: Key<*>
        public object ElementDefaults {
            // The unchecked cast holds only if every element found under a Key<E> really is an E.
            // Keys are compared with equals.
            public fun <E : Element> get(element: Element, key: Key<E>): E? {
                @Suppress("UNCHECKED_CAST")
                return if (element.key == key) element as E else null
            }

            public fun minusKey(element: Element, key: Key<*>): CoroutineContext {
                return if (element.key == key) EmptyCoroutineContext else element
            }

            // Elements of context are folded onto this element from oldest to newest. On a key
            // clash, the element from context replaces this one.
            public fun plus(element: Element, context: CoroutineContext): CoroutineContext =
                if (context === EmptyCoroutineContext) element else context.fold<CoroutineContext>(element, PlusAccumulator)
        }
    }
}
