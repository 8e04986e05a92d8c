/*
 * Yields ints from start to end by step and stops after end is returned.
 */
package util.range

import iteration.IntIteratorBase

internal class IntRangeIterator(start: Int, end: Int, private val step: Int) : IntIteratorBase() {
    private val end = end
    private var hasNext = if (step > 0) start <= end else start >= end
    private var next = if (hasNext) start else end

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Checking for end before adding step means a range ending at Int.MAX_VALUE never
        // overflows.
        if (value == end) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
