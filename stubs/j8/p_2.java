// Stand-in for Play services' internal task implementation (com.google.android.gms.tasks):
// completed once with a result or a failure.
package j8;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class p_2 extends Task {
    public boolean complete;
    public Object result;
    public Exception failure;

    /**
     * Unlike Play services, a second completion is accepted without throwing.
     */
    public void setResult(Object result) {
        this.result = result;
        this.complete = true;
    }

    public void setException(Exception failure) {
        this.failure = failure;
        this.complete = true;
    }

    /**
     * Unlike Play services, a listener added before completion is dropped here and never called
     * later.
     */
    @Override
    public p_2 addOnFailureListener(Executor executor, final OnFailureListener listener) {
        final Exception failure = this.failure;
        if (complete && failure != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(failure);
                }
            });
        }
        return this;
    }

    @Override
    public <X extends Throwable> Object getResult(Class<X> type) throws X {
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
