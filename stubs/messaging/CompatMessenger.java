// Stand-in for Firebase Cloud Messaging internals (compile-only).
package messaging;

import android.os.IBinder;

public class CompatMessenger {
    public CompatMessenger(IBinder binder) {
    }
}
