/*
 * Base for background runnables that report back: a subclass works in run and calls
 * dispatchResult, which posts onComplete to the handler's thread, or calls it directly on the
 * current thread when handler is null.
 */
package task;

import android.content.Context;
import android.os.Handler;

public abstract class CallbackTask implements Runnable {
    public final Handler handler;
    public final Context context;

    public CallbackTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public abstract void onComplete();

    public void dispatchResult() {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CallbackTask.this.onComplete();
                }
            });
        } else {
            onComplete();
        }
    }
}
