// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.os.Bundle;
import android.os.RemoteException;

public interface QueryCallback {
    void onFailure(String message) throws RemoteException;

    void onSuccess(String query, String requestJson, Bundle extras) throws RemoteException;
}
