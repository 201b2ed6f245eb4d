// Stand-in for ad-SDK runtime internals (compile-only).
package helpers;

import android.content.Context;

public class ServiceUtil {
    public static PingScheduler getPingScheduler(Context context) {
        return null;
    }
}
