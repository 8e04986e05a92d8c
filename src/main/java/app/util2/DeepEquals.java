/*
 * Structural equality: identity first, then an exact class match. Same-class primitive arrays
 * other than boolean[] are compared by content, lists element by element through recursion, and
 * anything else through equals.
 */
package app.util2;

import java.util.Arrays;
import java.util.List;

/**
 * 类比Java中的Arrays.deepEquals(), 用于比较两个对象是否"相等", 数组逐元素比较, 列表会递归比较所有元素.
 */
public final class DeepEquals {

    /**
     * The class must match exactly, so an ArrayList never equals a LinkedList with the same items,
     * and int[] never equals Integer[]. boolean[] and object arrays such as String[] fall through
     * to equals, which compares them by identity.
     */
    public static boolean deepEquals(Object value, Object other) {
        if (value == other) {
            return true;
        } else if (value == null || other == null) {
            return false;
        } else if (value.getClass() != other.getClass()) {
            return false;
        } else if (value instanceof int[]) {
            return Arrays.equals((int[]) value, (int[]) other);
        } else if (value instanceof short[]) {
            return Arrays.equals((short[]) value, (short[]) other);
        } else if (value instanceof byte[]) {
            return Arrays.equals((byte[]) value, (byte[]) other);
        } else if (value instanceof long[]) {
            return Arrays.equals((long[]) value, (long[]) other);
        } else if (value instanceof float[]) {
            return Arrays.equals((float[]) value, (float[]) other);
        } else if (value instanceof double[]) {
            return Arrays.equals((double[]) value, (double[]) other);
        } else if (value instanceof char[]) {
            return Arrays.equals((char[]) value, (char[]) other);
        } else if (value instanceof List) {
            List listA = (List) value;
            List listB = (List) other;
            // Sizes are checked first so the loop never indexes past the shorter list. For
            // example, [1, [2]] against [1, [2]] recurses into the inner list and returns true.
            if (listA.size() != listB.size())
                return false;
            for (int i = 0; i < listA.size(); i++) {
                if (!deepEquals(listA.get(i), listB.get(i)))
                    return false;
            }
        } else {
            return value.equals(other);
        }
        return true;
    }
}
