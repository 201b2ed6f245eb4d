// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.content.Context;

public class OfflinePingStore {
    public Context context;
}
