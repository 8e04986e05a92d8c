// Stand-in for Google Play services tasks: an already-finished task holding a result or a failure.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Returns the result; a failure of the given type is thrown as is, any other is wrapped. */
    public <X extends Throwable> TResult getResult(Class<X> failureType) throws X {
        if (failure != null) {
            if (failureType.isInstance(failure)) {
                throw failureType.cast(failure);
            }
            // The SDK throws its RuntimeException subclass RuntimeExecutionException.
            throw new RuntimeException(failure);
        }
        return result;
    }
}
