// Stand-in for Play services' task implementation (com.google.android.gms.tasks): completed once
// with a result or a failure.
package j8;

import java.util.concurrent.Executor;

public class p_2 extends g_2 {
    public boolean complete;
    public Object result;
    public Exception failure;

    /** setResult */
    public void p(Object result) {
        this.result = result;
        this.complete = true;
    }

    /** setException */
    public void o(Exception failure) {
        this.failure = failure;
        this.complete = true;
    }

    /** addOnFailureListener: only a failed task calls the listener, on the executor. */
    public p_2 b(Executor executor, final d_2 listener) {
        final Exception failure = this.failure;
        if (complete && failure != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.r(failure);
                }
            });
        }
        return this;
    }

    @Override
    public <X extends Throwable> Object i(Class<X> type) throws X {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (failure != null) {
            if (type.isInstance(failure)) {
                throw type.cast(failure);
            }
            throw new RuntimeException(failure);
        }
        return result;
    }
}
