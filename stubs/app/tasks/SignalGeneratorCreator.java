// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.content.Context;
import android.os.IInterface;
import android.os.RemoteException;
import wrapper.ObjectHandle;

public interface SignalGeneratorCreator extends IInterface {
    Object newSignalGenerator(ObjectHandle<Context> context, AdapterFactory factory, int version) throws RemoteException;
}
