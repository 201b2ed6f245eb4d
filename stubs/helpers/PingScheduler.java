// Stand-in for ad-SDK runtime internals (compile-only).
package helpers;

import android.os.RemoteException;
import wrapper.ObjectHandle;

public interface PingScheduler {
    void schedulePings(ObjectHandle context) throws RemoteException;
}
