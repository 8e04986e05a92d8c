/*
 * Yields longs from start to end by step; hasNext is fixed by the step direction before the first
 * call.
 */
package util.range

import iteration.LongIteratorBase

internal class LongRangeIterator(start: Long, end: Long, private val step: Long) : LongIteratorBase() {
    private val end = end
    /**
     * For 5 down to 3 with step -1, 5 >= 3 holds, so it yields 5, 4, 3.
     */
    private var hasNext = if (step > 0) start <= end else start >= end
    private var next = if (hasNext) start else end

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        if (value == end) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
