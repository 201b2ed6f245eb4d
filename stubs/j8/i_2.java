// Stand-in for Play services' TaskExecutors (com.google.android.gms.tasks).
package j8;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class i_2 {
    /** MAIN_THREAD */
    public static final Executor a = new Executor() {
        final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
}
