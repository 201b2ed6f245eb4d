// Stand-in for ad-SDK internals (compile-only).
package persistence;

import android.content.Context;

public class LocalStore {
    public LocalStore(Context context, StoreConfig config) {
    }
}
