/*
 * A LongRange with inclusive membership and value equality, in which all empty ranges are equal
 * and hash to -1.
 */
package util.range

public class EmptyLongRange(start: Long, end: Long) : LongRange(start, end) {
    public override fun equals(other: Any?): Boolean = other is EmptyLongRange && (isEmpty() && other.isEmpty() ||
            start == other.start && endInclusive == other.endInclusive)

    public operator fun contains(value: Long): Boolean = start <= value && value <= endInclusive

    /**
     * Each bound folds its high 32 bits into its low bits by xor; for 1..3 the hash is 31*1+3 =
     * 34.
     */
    public override fun hashCode(): Int = if (isEmpty()) -1 else (31 * (start xor (start ushr 32)) + (endInclusive xor (endInclusive ushr 32))).toInt()

    public fun isEmpty(): Boolean = start > endInclusive

    public override fun toString(): String = "$start..$endInclusive"

    public companion object {
        init {
            EmptyLongRange(1L, 0L)
        }
    }
}
