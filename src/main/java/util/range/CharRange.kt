/*
 * A character range iterated with step 1; endInclusive is recomputed by
 * ProgressionMath.lastElement, and iteration goes through CharRangeIterator.
 */
package util.range

import progression.ProgressionMath

/**
 * Represents a range of characters.
 */
public open class CharRange(val start: Char, endInclusive: Char) : Iterable<Char> {
    val endInclusive: Char = ProgressionMath.lastElement(start.toInt(), endInclusive.toInt(), 1).toChar()
    final override fun iterator(): Iterator<Char> = CharRangeIterator(start, endInclusive, step)
    val step = 1

}
