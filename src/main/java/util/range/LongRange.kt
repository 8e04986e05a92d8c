package util.range

import progression.ProgressionMath

open class LongRange(val start: Long, endInclusive: Long) : Iterable<Long> {
    val endInclusive: Long
    val step = 1L

    init {
        // Compute the last element of the range that will be iterated (excluding it if our step will have it
        // skip it and stop short).
        this.endInclusive = if (start < endInclusive) {
            val step = 1L

            // With step 1 every mod is 0, so the end is unchanged, e.g. 2..9 gives 9 - mod(0 - 0,
            // 1) = 9.
            endInclusive - ProgressionMath.mod(
                ProgressionMath.mod(endInclusive, step) - ProgressionMath.mod(start, step),
                step
            )
        } else {
            endInclusive
        }
    }

    final override operator fun iterator(): Iterator<Long> = LongRangeIterator(start, endInclusive, step)
}
