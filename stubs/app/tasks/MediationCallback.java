// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.os.RemoteException;

public interface MediationCallback {
    void onFailedWithDetails(Object details) throws RemoteException;

    void onFailedWithMessage(int code, String message) throws RemoteException;

    void onFailedWithCode(int code) throws RemoteException;
}
