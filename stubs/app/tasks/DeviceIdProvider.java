// Stand-in for ad-SDK runtime internals (compile-only).
package app.tasks;

import android.content.Context;

public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return null;
    }
}
