// Stand-in for Play services' Task: the result of an asynchronous call.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task {
    /** The result, or the failure rethrown when it is of the given type. */
    public abstract <X extends Throwable> Object getResult(Class<X> type) throws X;

    /** Only a failed task calls the listener, on the executor. */
    public abstract Task addOnFailureListener(Executor executor, OnFailureListener listener);
}
