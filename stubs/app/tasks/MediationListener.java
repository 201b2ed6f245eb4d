// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.os.RemoteException;

public interface MediationListener {
    void onLoadFailedWithError(Object error) throws RemoteException;

    void onLoadFailedWithMessage(int code, String message) throws RemoteException;

    void onLoadFailedWithCode(int code) throws RemoteException;
}
