// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.content.Context;
import android.os.IBinder;
import wrapper.ObjectHandle;

public class SignalGeneratorCreatorProxy implements SignalGeneratorCreator {
    public final IBinder binder;

    public SignalGeneratorCreatorProxy(IBinder binder) {
        this.binder = binder;
    }

    public IBinder asBinder() {
        return binder;
    }

    /**
     * Returns null; real AIDL proxies transact over binder.
     */
    public Object newSignalGenerator(ObjectHandle<Context> context, AdapterFactory factory, int version) {
        return null;
    }
}
