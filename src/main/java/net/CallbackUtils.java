/*
 * notifyError hands the callback a null result rather than the exception, and ignores a null
 * callback.
 */
package net;

import callback.ValueCallback;

import java.util.Objects;

public final class CallbackUtils {
    public static void notifyError(final Exception e, final ResultCallback<?> callback) {
        if (callback != null) {
            Objects.toString(e);
            ((ValueCallback) callback).onResult(null);
        }
    }

    public interface ResultCallback<T> {

    }
}
