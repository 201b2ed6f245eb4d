// Stand-in for ad-SDK / Play services / player internals (compile-only).
package persistence;

import android.content.Context;

public class LocalStore {
    public LocalStore(Context context, StoreConfig config) {
    }
}
