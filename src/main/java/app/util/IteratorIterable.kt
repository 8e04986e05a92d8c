/*
 * Adapts one iterator as an ItemSource; every iterator() call returns that same instance.
 */
package app.util

public class IteratorIterable<T>(@JvmField val iterator: Iterator<T>) : ItemSource<T> {
    override fun iterator(): Iterator<T> = iterator
}
