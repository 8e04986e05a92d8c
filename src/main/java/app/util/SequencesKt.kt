/*
 * Turns an iterator into an ItemSource, wrapping it in ItemSourceWrapper unless it already is one.
 */
package app.util

public fun <T> Iterator<T>.asSequence(): ItemSource<T> {
    val source: ItemSource<T> = IteratorIterable(this)
    return if (source !is ItemSourceWrapper<*>) ItemSourceWrapper(source) else source
}
