package app.network2;

import android.util.Base64;

/**
 * Base64 without line breaks, as the server protocol sends it.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // No line breaks at any length. Null in gives null out.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
