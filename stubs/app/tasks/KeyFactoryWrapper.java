// Stand-in for Tink internals (compile-only).
package app.tasks;

import com.google.android.gms.internal.ads.zzfyy;

public class KeyFactoryWrapper {
    public KeyFactoryWrapper(KeyFactory factory) {
    }

    public KeyMessage createKey(ByteBlock bytes) throws zzfyy {
        return null;
    }
}
