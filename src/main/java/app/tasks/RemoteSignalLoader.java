/*
 * Loads the ads Dynamite module, instantiates its signal-generator creator over Binder and asks it
 * for a new signal generator bound to this context and config. loadSignalGenerator returns null
 * instead of throwing when loading, instantiation or the remote call fails, or when no creator is
 * obtained. createFallback also returns null. generateSignalsRemote skips loading and calls a
 * generator it is given.
 */
package app.tasks;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.ads.zzccq;

import wrapper.ObjectHandle;

public final class RemoteSignalLoader extends AdServiceCall {
    public final Context context;
    public final AdapterFactory config;

    @Override
    public final Object loadSignalGenerator() {
        Context context = this.context;
        // Both remote calls take the context inside this ObjectHandle rather than directly.
        ObjectHandle<Context> contextParsed = new ObjectHandle<>(
                context);
        try {
            DynamiteModule module;
            try {
                // Load failures are rethrown as zzccq, so the outer catch turns them into a null
                // result.
                module = DynamiteModule.load(
                        this.context,
                        DynamiteModule.b,
                        "com.google.android.gms.ads.dynamite");
            } catch (Exception e) {
                throw new zzccq(e);
            }
            SignalGeneratorCreator creator;
            try {
                IBinder binder = module.instantiate(
                        "com.google.android.gms.ads.DynamiteSignalGeneratorCreatorImpl");
                int stubMarker = SignalGeneratorCreatorStub.marker;
                if (binder == null) {
                    creator = null;
                } else {
                    // A binder from the same process returns its local implementation, which is
                    // used directly; otherwise calls go through the proxy.
                    IInterface localInterface = binder.queryLocalInterface(
                            "com.google.android.gms.ads.internal.signals.ISignalGeneratorCreator");
                    creator = localInterface instanceof SignalGeneratorCreator
                            ? (SignalGeneratorCreator) localInterface
                            : new SignalGeneratorCreatorProxy(binder);
                }
            } catch (Exception e) {
                throw new zzccq(e);
            }
            // If no binder was returned, creator is null and this call throws
            // NullPointerException, which the catch below turns into null.
            return creator.newSignalGenerator(
                    contextParsed,
                    config,
                    211512000);
        } catch (zzccq
                | RemoteException
                | NullPointerException e) {
            return null;
        }
    }

    public RemoteSignalLoader(Context context, AdapterFactory config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public final Object createFallback() {
        return null;
    }

    @Override
    public final Object generateSignalsRemote(AdClientInterface signalGenerator) {
        Context context = this.context;
        ObjectHandle<Context> contextParsed = new ObjectHandle<>(
                context);
        return signalGenerator.createSignalGenerator(contextParsed, config, 211512000);
    }
}
