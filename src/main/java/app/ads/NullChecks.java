/*
 * Throws NullPointerException for a null element, with the failing index in its message.
 */
package app.ads;

import androidx.appcompat.widget.d0_2;

public final class NullChecks {
    public static Object checkNotNullAt(Object obj, int i) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(d0_2.a("at index ", i));
    }

    public static Object[] checkElementsNotNull(Object[] objArr, int i) {
        // Only indices 0 to i-1 are checked; an i beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        for (int i2 = 0; i2 < i; i2++) {
            checkNotNullAt(objArr[i2], i2);
        }
        return objArr;
    }
}
