package util;

import android.text.TextUtils;

/**
 * Tells content:// URIs from file paths.
 */
public final class UriUtils {
    private UriUtils() {
    }

    public static boolean isContentUri(String path) {
        // A null or empty path gives false instead of throwing.
        return !TextUtils.isEmpty(path) && path.startsWith("content://");
    }
}
