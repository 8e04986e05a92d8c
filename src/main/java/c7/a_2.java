/*
 * A d6.a_2.d_2 implementation whose hash comes from a fixed array, so every instance hashes alike.
 * equals needs another a_2 plus five m_2.a checks on null pairs, and s is the shared instance.
 */
package c7;

import f6.m_2;

import java.util.Arrays;

public final class a_2 implements d6.a_2.d_2 {
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof a_2)) {
            return false;
        }
        return m_2.a(null, null) && m_2.a(null, null) && m_2.a(null, null) && m_2.a(null, null) && m_2.a(null, null);
    }

    @Override
    public final int hashCode() {
        Boolean bool = Boolean.FALSE;
        return Arrays.hashCode(new Object[]{bool, bool, null, bool, bool, null, null, null, null});
    }

    public static final a_2 s = new a_2();
}
