// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.content.Context;
import wrapper.ObjectHandle;

public interface AdClientInterface {
    Object createSignalGenerator(ObjectHandle<Context> context, AdapterFactory factory, int version);
}
