// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import com.google.android.gms.internal.ads.zzfyy;

public class OfflineSignal {
    public static OfflineSignal parseFrom(byte[] bytes) throws zzfyy {
        return null;
    }
}
