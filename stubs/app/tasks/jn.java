// Stand-in for the ad SDK's native-ad-view delegate (type only).
package app.tasks;

import android.os.RemoteException;

import wrapper.ObjectHandle;

public interface jn {
    void o2(ObjectHandle handle) throws RemoteException;
}
