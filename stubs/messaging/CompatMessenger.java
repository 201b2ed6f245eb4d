// Stand-in for ad-SDK / Play services / player internals (compile-only).
package messaging;

import android.os.IBinder;

public class CompatMessenger {
    public CompatMessenger(IBinder binder) {
    }
}
