/*
 * Static helpers for integer scaling and for building map keys from accumulated text.
 */
package app.text;

public final class TextBuilderUtils {

    /**
     * Multiplies before the truncating division: 7, 3, 2, 1 gives 21 / 2 + 1 = 11.
     */
    public static int scaleWithOffset(int value, int numerator, int denominator, int offset) {
        return value * numerator / denominator + offset;
    }

    public static StringBuilder appendThenPut(StringBuilder sb, String segment, java.util.Map<String, String> targetMap, String value, String nextSegment) {
        sb.append(segment);
        targetMap.put(sb.toString(), value);
        return new StringBuilder().append(nextSegment);
    }
}
