// Stand-in for Play services' TaskExecutors (com.google.android.gms.tasks).
package j8;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.ExecutorCompat;

import java.util.concurrent.Executor;

public final class i_2 {
    /** MAIN_THREAD */
    public static final Executor a = ExecutorCompat.create(new Handler(Looper.getMainLooper()));
}
