// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.os.RemoteException;

public interface FailureSink {
    void reportFailure(Object details) throws RemoteException;
}
