// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.os.RemoteException;

public interface LoadFailureListener {
    void onLoadFailed(Object error) throws RemoteException;
}
