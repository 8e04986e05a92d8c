/*
 * Walks char codes from start toward end by step and stops after returning end, so end must lie
 * exactly on the step path.
 */
package util.range

import iteration.CharIteratorBase

internal class CharRangeIterator(start: Char, end: Char, private val step: Int) : CharIteratorBase() {
    private val end = end.toInt()
    private var hasNext = if (step > 0) start <= end else start >= end
    private var next = if (hasNext) start.toInt() else this.end

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        // For 'a' to 'c' with step 1 it returns a, b, c, then throws.
        if (value == end) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
