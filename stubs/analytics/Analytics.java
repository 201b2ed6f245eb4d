// Stand-in for Firebase Analytics: events, screens and errors only go to the log.
package analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Analytics
{
    static final String TAG = "Analytics";

    public static void logEvent(Context context, String event)
    {
        logEvent(context, event, null);
    }

    /**
     * This only logs, whereas Firebase Analytics records the event for upload.
     */
    public static void logEvent(Context context, String event, Bundle params)
    {
        Log.i(TAG, event + (params == null ? "" : " " + params));
    }

    public static void logEventWithParams(Context context, String event, Bundle params)
    {
        logEvent(context, event, params);
    }

    public static void logScreen(Context context, String screen, Intent intent)
    {
        logEvent(context, screen);
    }

    public static void logException(Throwable t)
    {
        Log.w(TAG, t);
    }

    public static void report(Throwable t)
    {
        logException(t);
    }

    public static void setFlag(Context context, Boolean flag)
    {
        Log.i(TAG, "flag " + flag);
    }
}
