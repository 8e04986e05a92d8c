package app.util;

import androidx.core.util.Supplier;

/**
 * State checks whose condition and message are computed only when asked for.
 */
public final class Checks {

    /**
     * Throws IllegalStateException with the supplied message when the supplied condition is not
     * true; the message is built only on failure.
     */
    public static void verify(Supplier condition, Supplier message) {
        // Only Boolean.TRUE passes; null, false or a non-Boolean result throws.
        if (!Boolean.TRUE.equals(condition.get())) {
            // A null message becomes the text "null".
            throw new IllegalStateException(String.valueOf(message.get()));
        }
    }
}
