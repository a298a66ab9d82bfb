/* Stand-in for a Google Play services task (com.google.android.gms.tasks.Task): an already finished one. */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception error;

    /** A task that ended with result, or failed with error when error is not null. */
    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public <X extends Throwable> T getResult(Class<X> errorType) throws X {
        if (error == null) {
            return result;
        }
        if (errorType.isInstance(error)) {
            throw errorType.cast(error);
        }
        // Other errors throw IllegalStateException here; Play services throws
        // RuntimeExecutionException.
        throw new IllegalStateException(error);
    }
}
