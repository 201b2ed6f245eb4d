/*
 * Throws IllegalStateException when the calling thread's looper is not the main one, threads with
 * no looper included.
 */
package threads;

import android.os.Looper;

public class ThreadChecks {
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread");
        }
    }
}
