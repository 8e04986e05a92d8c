/*
 * An IntProgression with step 1 that compares by first and last, treats all empty ranges as equal
 * and offers EMPTY as 1..0.
 */
package util.range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    public override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    public operator fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * For 2..5 the hash is 31*2+5 = 67.
     */
    public override fun hashCode(): Int = if (isEmpty()) -1 else 31 * first + last

    public override fun isEmpty(): Boolean = first > last

    public override fun toString(): String = "$first..$last"

    public companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
