// Stand-in for the ad SDK's logging helper: one class under every name its callers use, writing to the log.
package logging;

import android.util.Log;

public class AdLog {
    static final String TAG = "Ads";

    public static void debug(String msg) { Log.d(TAG, msg); }
    public static void info(String msg) { Log.i(TAG, msg); }
    public static void log(String msg) { Log.i(TAG, msg); }
    public static void warn(String msg) { Log.w(TAG, msg); }
    public static void severe(String msg) { Log.e(TAG, msg); }
    public static void warnWithCause(String msg, Throwable t) { Log.w(TAG, msg, t); }
    public static void error(String msg, Throwable t) { Log.e(TAG, msg, t); }
    public static void errorWithCause(String msg, Throwable t) { error(msg, t); }
    public static void logError(String msg, Throwable t) { error(msg, t); }
}
