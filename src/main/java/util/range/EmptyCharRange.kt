/*
 * A CharRange with value semantics: membership checks include both bounds, every empty range
 * (start above endInclusive) equals every other empty EmptyCharRange and hashes to -1, and
 * non-empty ranges compare by both bounds.
 */
package util.range

public class EmptyCharRange(start: Char, end: Char) : CharRange(start, end) {
    override fun equals(other: Any?): Boolean {
        return other is EmptyCharRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)
    }

    public operator fun contains(value: Char): Boolean = start <= value && value <= endInclusive

    public override fun hashCode(): Int = if (isEmpty()) -1 else 31 * start.toInt() + endInclusive.toInt()

    public fun isEmpty(): Boolean = start > endInclusive

    public override fun toString(): String = "$start..$endInclusive"

    public companion object {
        init {
            EmptyCharRange('\u0001', '\u0000')
        }
    }
}
