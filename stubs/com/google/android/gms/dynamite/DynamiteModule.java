// Stand-in for Play services' DynamiteModule: loading any module fails.
package com.google.android.gms.dynamite;

import android.content.Context;
import android.os.IBinder;

public class DynamiteModule {
    public static Object b;

    public static DynamiteModule load(Context context, Object policy, String moduleId) throws Exception {
        throw new Exception("module unavailable: " + moduleId);
    }

    /**
     * Always returns null here, whereas a loaded module instantiates the named class.
     */
    public IBinder instantiate(String className) throws Exception {
        return null;
    }
}
