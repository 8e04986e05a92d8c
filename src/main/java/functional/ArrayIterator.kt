/*
 * Steps through an array in order, with index running from zero up to array.size.
 */
package functional

import java.util.NoSuchElementException

internal class ArrayIterator<T>(val array: Array<out T>) : Iterator<T> {
    var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the post-increment, so a failed next leaves index at array.size. It then
            // throws NoSuchElementException, as the Iterator contract requires.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
