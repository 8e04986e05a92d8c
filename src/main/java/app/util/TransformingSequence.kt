/*
 * Lazily maps each element of source through transform during iteration; each iterator() call
 * opens one source iterator and delegates to it.
 */
package app.util

public class TransformingSequence<T, R>(
    @JvmField val source: ItemSource<T>,
    @JvmField val transform: (T) -> R
) : ItemSource<R> {

    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = source.iterator()
        override fun next(): R {
            return transform(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
